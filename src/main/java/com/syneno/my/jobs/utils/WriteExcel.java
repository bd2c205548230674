/*
 * Exports job records to an .xls workbook with the JExcelApi library. The data constructor names a
 * timestamped file in a "My Jobs" folder on external storage and hands the data to a fresh
 * instance, which writes it. The sheet has a title in row 0, then one block per job starting at
 * row 2. Each block puts the job name in column 0 on the same row as the column headers, which
 * start at column 1, then one row per value row, then a blank row. Shift jobs are written before
 * client jobs, both taking names from one shared list.
 */
package com.syneno.my.jobs.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class WriteExcel {

    /**
     * Built by `createLabel`, which `write` calls before any cell is added; every caption and
     * label uses one of these.
     */
    private WritableCellFormat times;
    private WritableCellFormat timesBoldUnderline;
    private String outputFile;

    /**
     * Next sheet row to fill; starting at 2 leaves row 1 empty under the title. `createContent`
     * and `addJob` advance it.
     */
    private int row = 2;
    /**
     * Set only when external storage is writable; otherwise it stays null and no file is written.
     */
    public String path;
    
    /**
     * Used with `setOutputFile`, which must be called before `write`.
     */
    public WriteExcel() {
    	
    }
    
    public WriteExcel(Context c, Vector<String> jobNames, Vector<String> colShift,
			Vector<String> colClient, Vector<Vector<Vector<String>>> Shiftvalues,
			Vector<Vector<Vector<String>>> clValues) throws WriteException, IOException {
		
    	File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		
		String sTime;
		String name;
		File file;
		MyDate time;
		
		// When storage is not writable nothing is created and `path` stays null.
		if (sd.canWrite()) {
		    File dir = new File(sd+"/My Jobs/");
		    dir.mkdirs();
		    time = MyDate.getCurrentDateTime();
		    // The fields are concatenated without separators, each padded to a fixed width (year 4,
		    // the others 2), so distinct times give distinct names.
		    sTime = String.format(Locale.US, "%02d%02d%04d%02d%02d%02d", time.getDay(), time.getMonth(), time.getYear(), time.getHour(), time.getMinute(), time.getSecond());
		    name = "Report-" +sTime+".xls";
			file = new File(dir,name);
			path = file.getAbsolutePath();
			// Writing through a new instance starts its row counter and formats fresh; this object
			// keeps only `path`.
			WriteExcel writer = new WriteExcel();
		    writer.setOutputFile(path);
		    writer.write(colShift,colClient,Shiftvalues,clValues,jobNames);
	    }
	}
    
    public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	/**
	 * `jobid` runs across both loops, so `jobNames` must hold the shift job names first, then the
	 * client ones. For example, 2 shift jobs and 1 client job use names 0 and 1, then 2.
	 */
	public void write(Vector<String> colShift,Vector<String> colClient,Vector<Vector<Vector<String>>> shiftvalues,Vector<Vector<Vector<String>>> clValues,Vector<String> jobNames) throws IOException, WriteException {
        File file = new File(outputFile);
        WorkbookSettings wbSettings = new WorkbookSettings();

        wbSettings.setLocale(new Locale("en", "EN"));

        WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
        workbook.createSheet("My Jobs Report", 0);
        WritableSheet excelSheet = workbook.getSheet(0);
        // Must precede any `addJob`, since it creates the formats the cells need; it also writes
        // the title.
        createLabel(excelSheet);
    	int jobid=0;
    	int i;
    	for(i=0;i<shiftvalues.size();i++){
        	addJob(excelSheet,jobNames.get(jobid),colShift,shiftvalues.get(i));
        	jobid++;
        }
    	for(i=0;i<clValues.size();i++){
        	addJob(excelSheet,jobNames.get(jobid),colClient,clValues.get(i));
        	jobid++;
        }
    	// Nothing reaches the file until `write`; `close` then releases the workbook.
    	workbook.write();
        workbook.close();
    }

	/**
	 * Trace for a job at row 2 with two value rows: caption and headers on row 2, values on rows 3
	 * and 4, `createContent` leaves `row` at 5, and this increment makes the next job start at 6.
	 */
	private void addJob(WritableSheet excelSheet,String workName,Vector<String>col,Vector<Vector<String>>val) throws RowsExceededException, WriteException {
		addCaption(excelSheet, 0, row, workName);
	    createContent(excelSheet,col,val);
	    row++;
	}

    private void createLabel(WritableSheet sheet)
            throws WriteException {
        // Create a times font
        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
        // Define the cell format
        times = new WritableCellFormat(times10pt);
        // Lets automatically wrap the cells
        times.setWrap(true);

        // Create a bold font with underlines
        WritableFont times10ptBoldUnderline = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD, false,
                UnderlineStyle.SINGLE);
        timesBoldUnderline = new WritableCellFormat(times10ptBoldUnderline);
        // Lets automatically wrap the cells
        timesBoldUnderline.setWrap(true);

        CellView cv = new CellView();
        cv.setFormat(times);
        cv.setFormat(timesBoldUnderline);
        cv.setAutosize(true);

        // The title goes in column 0, row 0.
        addCaption(sheet, 0, 0, "My Jobs Report");
    }

    private void createContent(WritableSheet sheet,Vector<String> colNames,Vector<Vector<String>> values) throws WriteException,
            RowsExceededException {
        
        int i;
    	// Columns start at 1, so column 0 stays free for the job name; header `i` comes from index
    	// `i-1`.
    	for(i=1;i<colNames.size()+1;i++){
        	addCaption(sheet, i, row, colNames.get(i-1));
        }
    	row++;
        for(i=0;i<values.size();i++){
        	// Each value row is aligned under the headers from column 1; rows may differ in
        	// length.
        	for(int j=1;j<values.get(i).size()+1;j++){
        		addLabel(sheet, j, row, values.get(i).get(j-1));
        	}
        	row++;
        }
    }

    /**
     * Bold underlined format; the `row` parameter shadows the field.
     */
    private void addCaption(WritableSheet sheet, int column, int row, String s)
            throws RowsExceededException, WriteException {
        Label label;
        label = new Label(column, row, s, timesBoldUnderline);
        sheet.addCell(label);
    }

    /**
     * Writes a numeric cell in the plain Times format.
     */
    private void addNumber(WritableSheet sheet, int column, int row, Double dble)
            throws WriteException, RowsExceededException {
        jxl.write.Number number;
        number = new jxl.write.Number(column, row, dble.doubleValue(), times);
        sheet.addCell(number);
    }

    /**
     * Plain wrapped 10pt Times format, used for value cells.
     */
    private void addLabel(WritableSheet sheet, int column, int row, String s)
            throws WriteException, RowsExceededException {
        Label label;
        label = new Label(column, row, s, times);
        sheet.addCell(label);
    }

}
