/*
 * Builds an Excel sheet of a dialing run in memory with Apache POI, then writes it under a
 * time-stamped name in a CallPhone folder on external storage. The outcome goes to the user as a
 * long toast, either the saved path or a storage-permission hint. The folder is created only once
 * the sheet is filled, and the workbook is closed on every path.
 */
package com.telvato.callphone.utils;

import android.app.Activity;
import android.os.Environment;

import com.callenix.library.utils.ToastUtils;
import com.telvato.callphone.bean.PhoneBean;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 导出拨打结果
 */
public class ExportUtils {

    /**
     * Writes the run to an Excel sheet in the CallPhone folder of external storage, one row per
     * number (号码, 状态, 开始时间, 结束时间, 备注; a number not dialled has no status or times),
     * and tells the user the file's path, or that the export failed.
     */
    public static void export(List<PhoneBean> phoneList, Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), "CallPhone");
        // The name carries the time down to the second, so each export gets its own file unless
        // two happen within the same second.
        File file = new File(dir, "拨打结果_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()) + ".xls");
        // Created outside the try so the finally block below can close it whether or not the
        // export succeeds.
        HSSFWorkbook workbook = new HSSFWorkbook();
        try {
            Sheet sheet = workbook.createSheet("拨打结果");
            String[] titles = {"号码", "状态", "开始时间", "结束时间", "备注"};
            Row title = sheet.createRow(0);
            for (int i = 0; i < titles.length; i++) {
                title.createCell(i).setCellValue(titles[i]);
            }
            for (int i = 0; i < phoneList.size(); i++) {
                PhoneBean bean = phoneList.get(i);
                // Row 0 holds the titles, so list item i goes to row i + 1.
                Row row = sheet.createRow(i + 1);
                row.createCell(0).setCellValue(bean.getPhoneNumber());
                row.createCell(1).setCellValue(bean.getStatus());
                row.createCell(2).setCellValue(bean.getStartTime());
                row.createCell(3).setCellValue(bean.getEndTime());
                row.createCell(4).setCellValue(bean.getRemark());
            }
            // A folder that is missing and can't be created becomes an IOException, which ends in
            // the failure toast instead of a write to a path that doesn't exist.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // The inner finally closes the stream even if writing the workbook throws.
            FileOutputStream out = new FileOutputStream(file);
            try {
                workbook.write(out);
            } finally {
                out.close();
            }
            ToastUtils.longToast(activity, "已导出到：" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, whether permission, folder or write, gives the same message.
            ToastUtils.longToast(activity, "导出失败，请检查存储权限");
        } finally {
            try {
                // A failure while closing is only logged, so it can't replace the toast already
                // shown.
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
