package app.programming;

import app.protocol.api.BlockDevice;
import app.protocol.exception.MemoryAccessException;
import java.io.Serializable;

/**
 * 
 * This class stores the data written to and read from all attributes of a table
 * as rows and columns of bytes.
 * 
 * Total of cells is row x column.
 *
 */
public class DataTable implements BlockDevice, Serializable {
	
	/**
	 * The constructor replaces this array with one of the requested size.
	 */
	private byte[][] cells = new byte[56][16];
	private int rows = 0;
	private int columns = 0;
	
	/**
	 * With notFixed true the cells get a running counter and filler is not used.
	 */
	public DataTable(int rows, int columns, byte filler, boolean notFixed) {
		
		this.rows = rows;
		this.columns = columns;
		
		this.cells = new byte[rows][columns];
		this.fill(filler, notFixed);
	}
	
	/**
	 * Receives rowStartIndex,  columnStartIndex and length to iterate over cells.
	 * Iterate cells from X row and Y column to N cells until less then initialIndex + length
	 * cells are read.
	 * 
	 */
	@Override
	public byte[] read(int rowIndex, int colIndex, int byteAmt) throws MemoryAccessException {

		// Only upper bounds are checked. byteAmt must be at least 1.
		if (rowIndex >= this.rows || colIndex >= this.columns) {
			throw new MemoryAccessException("Address not existent.");
		}
		
		byte[] data = new byte[byteAmt];
		
		int countTemp = 0;
		boolean done = false;
		
		// A read wraps into the following rows. With 16 columns, read(20,0,40) takes 16 bytes each
		// from rows 20 and 21 and 8 from row 22. A run that passes the last cell throws below.
		for (int row = rowIndex; row < this.rows; row++) {
			for (int col = (row == rowIndex ? colIndex : 0); col < this.columns; col++) {
				
				data[countTemp++] = this.cells[row][col];
				
				if (countTemp >= byteAmt) {
				
					done = true;
					break;
				}
			}
			
			if (done) {
				// guarantee of break again
				break;
			}
		}
		
		if (done) {
			return data;
		}

		throw new MemoryAccessException("Problems while retrieving data from table (getCellsFrom)");

	}
	
	
	@Override
	public byte[] getBuffer() {
		
		// Row-major copy at index row*columns+col, the layout restorePersistence writes back from
		// (0,0).
		byte[] source = new byte[this.rows*this.columns];
				
		int i = 0;
		
		for (int n = 0; n < this.rows; n++) {
			
			for (int m = 0; m < this.columns; m++) {
				 	
				source[i++] = this.cells[n][m];
			}
		}

		return source;
	}
	
	
	/**
	 * Write some source data from initial index to the amount of columns
	 * present at cell area representation.
	 */
	@Override
	public void write(int rowIndex, int colIndex, byte[] source)
			throws MemoryAccessException {
		
		if (rowIndex < this.rows
			&& colIndex < this.columns) {
		}
		else {
			throw new MemoryAccessException("Address not existent.");
		}

		if (source == null || source.length == 0) {
			throw new MemoryAccessException("Data byte array is null or Empty.");			
		}
		

		// Flat cell index. Row 20, column 8 with 16 columns gives 328, and 32 bytes end at 360,
		// which is within 56*16 = 896.
		int offset = (rowIndex * this.columns) + colIndex;
				
		if ((offset + source.length) <= (this.rows * this.columns)) {		
		}
		else {

			throw new MemoryAccessException("Much more data than cells available. Overflow is coming.");			
		}
		
		int countTemp = 0;
		boolean done = false;
		
		for (int row = rowIndex; row < this.rows; row++) {
			for (int col = (row == rowIndex ? colIndex : 0); col < this.columns; col++) {
				
				this.cells[row][col] = source[countTemp++];
				
				if (countTemp >= source.length) {				
					done = true;
					break;
				}
			}
			
			if (done) {
				// guarantee of break again
				break;
			}
		}
		
	}

	private void fill(byte filler, boolean notFixed) {
		
		byte counter = 0;
		
		for (int i = 0; i < rows; i++) {
			
			for (int j = 0; j < columns; j++) {
				
				if (notFixed) {
					
					// The byte counter wraps from 127 to -128, so the pattern repeats every 256
					// cells.
					this.cells[i][j] = counter++;
				}
				else {
					this.cells[i][j] = filler;
				}
			}
		}
		
		
	}

}
