/*
 * Builds a folder on external storage holding a text file and two Excel workbooks. The test walks
 * FilePickActivity into that folder, picks the text file and checks the path it returns. It then
 * reads phone numbers from txt, xls, xlsx and docx files through FileReadUtils. The expected lists
 * show each reader dropping a leading BOM, empty lines and a "+" note after a number, and
 * returning a numeric cell as plain digits.
 */
package com.telvato.callphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvato.callphone.R;
import com.telvato.callphone.utils.FileReadUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import support.Async;

@RunWith(RobolectricTestRunner.class)
public class FilePickActivityTest {

    @Test
    public void picksATxtFileAndItsNumbersAndThoseOfExcelAndWordFilesAreRead() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "号码");
        // Passes whether the folder already exists or is created now.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File txt = new File(folder, "numbers.txt");
        // A BOM, an empty line and a "+" note, each of which the reader must strip or skip.
        Files.write(txt.toPath(), "\uFEFF13800000001\n\n13800000002+张三\n".getBytes(StandardCharsets.UTF_8));
        File xls = writeWorkbook(new HSSFWorkbook(), new File(folder, "numbers.xls"));
        File xlsx = writeWorkbook(new XSSFWorkbook(), new File(folder, "numbers.xlsx"));

        FilePickActivity picker = Robolectric.buildActivity(FilePickActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycle_file);
        // The folder row may not be laid out at once, so the test waits until rowNamed finds it.
        Async.until(() -> rowNamed(list, "号码") >= 0);
        // Clicking a folder row opens that folder; the test then waits for the file row to appear.
        list.findViewHolderForAdapterPosition(rowNamed(list, "号码")).itemView.performClick();
        Async.until(() -> rowNamed(list, "numbers.txt") >= 0);
        list.findViewHolderForAdapterPosition(rowNamed(list, "numbers.txt")).itemView.performClick();

        // Picking a file finishes the activity with RESULT_OK and the path list in the "file"
        // extra.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringArrayListExtra("file").get(0);
        assertEquals(txt.getAbsolutePath(), path);

        assertEquals(Arrays.asList("13800000001", "13800000002"), FileReadUtils.readTxt(picker, path));
        assertEquals(Arrays.asList("13900000001", "13900000002", "13900000003"),
                FileReadUtils.readExcel(RuntimeEnvironment.getApplication(), xls.getAbsolutePath()));
        assertEquals(Arrays.asList("13900000001", "13900000002", "13900000003"),
                FileReadUtils.readExcel(RuntimeEnvironment.getApplication(), xlsx.getAbsolutePath()));

        // .docx: a paragraph each, then the cells of a table
        File docx = new File(folder, "numbers.docx");
        // Both resources are closed at the end of the block, so the file is complete before
        // readWord opens it.
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("13700000001+王五");
            XWPFTable table = doc.createTable(1, 2);
            table.getRow(0).getCell(0).setText("13700000002");
            table.getRow(0).getCell(1).setText("13700000003");
            doc.write(out);
        }
        assertEquals(Arrays.asList("13700000001", "13700000002", "13700000003"),
                FileReadUtils.readWord(picker, docx.getAbsolutePath()));
    }

    /** First sheet: a number cell, a text cell, and a text cell with a "+" note. */
    private static File writeWorkbook(Workbook workbook, File file) throws Exception {
        Sheet sheet = workbook.createSheet("号码");
        // Row 0 holds a numeric cell, while rows 1 and 2 hold text; the readers must give all
        // three as digit strings.
        sheet.createRow(0).createCell(0).setCellValue(13900000001d);
        sheet.createRow(1).createCell(0).setCellValue("13900000002");
        sheet.createRow(2).createCell(0).setCellValue("13900000003+李四");
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        // Closed only after write, so the workbook is fully saved to the file.
        workbook.close();
        return file;
    }

    /**
     * Searches only the rows currently laid out, so a row scrolled out of view gives -1 like a
     * missing one; a match is turned into its adapter position.
     */
    private static int rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name.equals(tv.getText().toString())) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }
}
