package app.programming;

import java.io.Serializable;

/**
 * 
 * This class encapsulates programming events, identified by their code.
 * The line given to the constructor is disregarded; only the code is kept.
 *
 */
public class ProgrammingEvent implements Serializable {

	/**
	 * dispatch switches on these values, and any other code makes it throw ConnectionException.
	 */
	public final static int RECEIVED = 0;
	public final static int SENT = 1;
	public final static int FINISHED = 2;
	public final static int VALIDATING = 3;
	public final static int ERROR = 4;
	
	/**
	 * The constructor always overwrites this default with the given code.
	 */
	private int code = ERROR;

	
	public ProgrammingEvent(String line, int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
