/*
 * Carries the title, message, button labels and click callbacks that DialogViewHolder.setData
 * turns into a dialog. The shorter constructors chain down so that only a right button is filled.
 */
package com.telvato.callphone.appinit;

public class DialogConfig {
    public String title;
    public String message;
    public String leftText;
    public String rightText;
    public DialogClickListener leftListener;
    public DialogClickListener rightListener;
    public DialogClickListener closeListener;
    /**
     * Only the value 1 shows the close control; every constructor but the eight-argument one
     * leaves this 0 and closeListener null.
     */
    public int addclose;

    public DialogConfig(String title, String message, String rightText) {
        this(title, message, rightText, null);
    }

    /**
     * Passes null left text and listener, so the dialog gets a single right button; a null
     * rightListener makes that button only dismiss.
     */
    public DialogConfig(String title, String message, String rightText,
                        DialogClickListener rightListener) {
        this(title, message, null, null, rightText, rightListener);

    }

    public DialogConfig(String title, String message, String leftText,
                        DialogClickListener leftListener, String rightText,
                        DialogClickListener rightListener) {

        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.leftListener = leftListener;
        this.rightText = rightText;
        this.rightListener = rightListener;


    }

    /**
     * The only constructor that sets addclose and closeListener.
     */
    public DialogConfig(String title, String message, String leftText, String rightText, int addclose,
                        DialogClickListener leftListener, DialogClickListener rightListener, DialogClickListener closeListener) {
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.addclose = addclose;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        this.closeListener = closeListener;
    }


}
