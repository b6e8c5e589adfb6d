package com.telvato.callphone.utils;

import android.content.Context;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取导入文件中的号码
 * Each number is the text before the first "+" of a line (txt, docx) or a cell (xls, xlsx), as
 * the paste and SMS txt imports cut them. They run on a background thread and touch no UI; a
 * file that can't be read throws.
 */
public class FileReadUtils {

    /** One number per non-empty line of a UTF-8 text file. */
    public static List<String> readTxt(Context context, String path) throws Exception {
        List<String> list = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                if (list.isEmpty() && str.startsWith("\uFEFF")) {
                    str = str.substring(1);
                }
                if (!"".equals(str)) {
                    list.add(str.split("\\+")[0]);
                }
            }
        } finally {
            bufferedReader.close();
        }
        return list;
    }

    /** One number per non-empty cell of the first sheet of an .xls or .xlsx file, row by row. */
    public static List<String> readExcel(Context context, String path) throws Exception {
        List<String> list = new ArrayList<>();
        Workbook workbook = WorkbookFactory.create(new File(path), null, true);
        try {
            DataFormatter formatter = new DataFormatter();
            Sheet sheet = workbook.getSheetAt(0);
            for (Row row : sheet) {
                for (Cell cell : row) {
                    String text;
                    if (cell.getCellType() == CellType.NUMERIC) {
                        text = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
                    } else {
                        text = formatter.formatCellValue(cell);
                    }
                    text = text.trim();
                    if (!"".equals(text)) {
                        list.add(text.split("\\+")[0]);
                    }
                }
            }
        } finally {
            workbook.close();
        }
        return list;
    }

    /** One number per non-empty line or table cell of a Word .docx file. */
    public static List<String> readWord(Context context, String path) throws Exception {
        List<String> list = new ArrayList<>();
        XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(path)));
        try {
            for (String str : extractor.getText().split("[\\t\\r\\n]+")) {
                str = str.trim();
                if (!"".equals(str)) {
                    list.add(str.split("\\+")[0]);
                }
            }
        } finally {
            extractor.close();
        }
        return list;
    }
}
