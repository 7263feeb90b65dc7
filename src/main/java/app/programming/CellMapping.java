package app.programming;

import java.io.Serializable;

/**
 * Links one labelled attribute to its start address and byte count, and to the row and column of
 * its first byte on the data table. No setter changes these fields after construction.
 */
public class CellMapping implements Serializable{

	private String label = "";
	/**
	 * Only getAttributeAddress reports this address. Reads and writes locate the bytes by row and
	 * column instead.
	 */
	private int startAddress = 0;
	private int byteAmount = 0;
	
	private int rowIndex = 0;
	private int columnIndex = 0;
	
	/**
	 * CellMapping class constructor.
	 * This class constructor map the cell table informations to start address for data retrieval from table.
	 * 
	 * 
	 * @param label		Label for used by human
	 * @param startAddr	Start address on data table, not the same address formatted to be seen by human
	 * @param byteAmt	How many bytes the attribute has 
	 * @param rowIndex	Row Index on data table.
	 * @param colIndex	Column Index on data table.
	 */
	public CellMapping(String label, int startAddr, int byteAmt, int rowIndex, int colIndex) {

		this.label = label;
		startAddress = startAddr;
		byteAmount = byteAmt;
		
		this.rowIndex = rowIndex;
		this.columnIndex = colIndex; 
	}

	public int getByteAmount() {
		return byteAmount;
	}
	
	public int getColumnIndex() {
		return columnIndex;
	}
	
	public int getRowIndex() {
		return rowIndex;
	}
	
	public int getStartAddress() {
		return startAddress;
	}
	
	@Override
	public String toString() {
		
		String txt = "";
		
		txt = CellMapping.class.getName() + ":{";
		txt += "label:" + label + ";";
		txt += "start address:" + startAddress + ";";
		txt += "byte amount:" + byteAmount + ";";
		txt += "row index:" + rowIndex + ";";
		txt += "column index:" + columnIndex;
		
		txt += "}";
		return txt;		
	}
}
