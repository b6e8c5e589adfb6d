/*
 * Declares no members, so it carries only what BaseBean provides.
 */
package com.telvato.callphone.bean;

import com.callenix.library.base.BaseBean;

public class AboutBean extends BaseBean {

}
