/*
 * Exports two PhoneBean records through ExportUtils and reads the written .xls back with Apache
 * POI. It checks that each sheet row holds number, status, start time, end time and remark, in
 * that order. The output path is known only from the toast ExportUtils shows.
 */
package com.telvato.callphone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvato.callphone.bean.PhoneBean;
import com.telvato.callphone.ui.phone.CallNumActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportUtilsTest {

    @Test
    public void exportWritesEachNumberWithItsStatusAndRemark() throws Exception {
        List<PhoneBean> run = new ArrayList<>();
        PhoneBean first = new PhoneBean("13800000001");
        first.setStatus("已拨打");
        first.setStartTime("2024-05-01 09:00:00");
        first.setEndTime("2024-05-01 09:01:30");
        first.setRemark("有意向，下周回访");
        run.add(first);
        PhoneBean second = new PhoneBean("13800000002");
        second.setStatus("已拨打");
        second.setStartTime("2024-05-01 09:02:00");
        second.setEndTime("2024-05-01 09:02:10");
        run.add(second);
        // The export needs an activity; CallNumActivity builds without any intent extras.
        CallNumActivity screen = Robolectric.buildActivity(CallNumActivity.class).setup().get();

        ExportUtils.export(run, screen);

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("已导出到："));
        // Everything after the fixed prefix is taken as the file path.
        File file = new File(toast.substring("已导出到：".length()));
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = workbook.getSheetAt(0);
            // Row 0 is not checked; the records appear from row 1 on, in list order.
            assertEquals("13800000001|已拨打|2024-05-01 09:00:00|2024-05-01 09:01:30|有意向，下周回访", row(sheet.getRow(1)));
            assertEquals("13800000002|已拨打|2024-05-01 09:02:00|2024-05-01 09:02:10|", row(sheet.getRow(2)));
        }
    }

    /**
     * Joins the first five cells as text with | between them; DataFormatter turns a missing cell
     * into an empty string, which is why the second record ends with a bare |.
     */
    private static String row(Row row) {
        DataFormatter formatter = new DataFormatter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(i == 0 ? "" : "|").append(formatter.formatCellValue(row.getCell(i)));
        }
        return sb.toString();
    }
}
