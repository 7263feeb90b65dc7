package app.programming;

import java.io.Serializable;

/**
 * This class represents a line of the programming table and
 * whether its data was received.
 *
 */
public class TableLine  implements Serializable {
	
	/**
	 * Equality depends on this name only, never on done.
	 */
	private String name;
	private boolean done;
	
	/**
	 * Instantiates a table line, not done yet.
	 * 
	 * @param label Table line name as serial representation of hex with 4 digits and category
	 */
	public TableLine(String label) {
		this.name = label;
		this.done = false;
	}
	
	public void setDone(boolean done) {
		this.done = done;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Tells if two objects are equals by comparing names
	 * independent of done status
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (obj == this) {
			
			return true;
		}
		
		if (!(obj instanceof TableLine)) {
			
			return false;
		}
		
		TableLine current = (TableLine) obj;
		
		// compareTo returns 0 only for equal strings, so this is name equality. A null name
		// throws.
		return (this.name.compareTo(current.getName()) == 0);
	}
	
	/**
	 * Hash code consistent with equals, based on name only
	 */
	@Override
	public int hashCode() {
		return (this.name == null) ? 0 : this.name.hashCode();
	}
	
	public boolean isDone() {
		return this.done;
	}

}
