package app.programming;

import app.protocol.api.ExtendedMessageListener;
import app.protocol.api.MessageListener;
import app.protocol.exception.ConnectionException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Time-controlled state machine for programming messages with the states
 * idle (0), programming (1) and validating (2).
 * 
 * Each programming message received while programming extends the deadline.
 * A watchdog thread returns the machine to idle when the deadline passes.
 * Received checksums are compared against the checksum computed over the table data:
 * if they differ, programming starts; if they match while validating, the machine goes idle.
 *
 */
public class ProgrammingStateMachine implements Serializable {

	/**
	 * Static, so every instance shares one state, and serialization does not carry it.
	 */
	private static int state = 0;
	
	/**
	 * Filled by loadLines on entering programming. The entries are cleared when validation
	 * succeeds.
	 */
	private Map<String, TableLine> lines = new TreeMap<String, TableLine>();
	private final List<String> lineNames;
	private List<MessageListener> listeners;
	private Watchdog watchdog;
	private long deadline;

	
	public ProgrammingStateMachine(List<String> lineNames) {
		this.lineNames = lineNames;
		this.listeners = new ArrayList<MessageListener>();
		// Starting a Watchdog resets this to 5 s from that moment.
		this.deadline = new Date().getTime() + 5000;
	}
	
	
	/**
	 * An empty map counts as all lines ready.
	 */
	private boolean allLinesReady() {
		for (TableLine l : this.lines.values()) {
			if (!l.isDone()) {
				return false;
			}
		}
		return true;
	}
	

	private void stopWatchdog() {
		try {
			if (this.watchdog != null) {
				this.watchdog.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.watchdog = null;
		}
	}
	
	private synchronized int getState() {
		return state;
	}	
	
	private void loadLines() {
		this.lines.clear();

		int i = 0;
		for (String name : this.lineNames) {
			// Duplicate names collapse into one entry.
			this.lines.put(this.lineNames.get(i++), new TableLine(name));			
		}
	}
	
	
	/**
	 * Notifies listeners that programming data is being validated.
	 */
	void sendValidating(String s) {
		try {
			this.dispatch(new ProgrammingEvent(s, ProgrammingEvent.VALIDATING));
		} catch (ConnectionException e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any running watchdog with a fresh 5 s deadline. The SENT code reaches onSent, where
	 * the lines are requested.
	 */
	void sendProgramming(String s) {
		
		try {
			if (this.watchdog != null) {
				this.watchdog.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.watchdog = null;		
		}
		
		this.watchdog = new Watchdog();
		this.watchdog.start();
		
		try {
			this.dispatch(new ProgrammingEvent(s, ProgrammingEvent.SENT));
		} catch (ConnectionException e) {			
			e.printStackTrace();
		}
		
	}


	/**
	 * The RECEIVED code reaches onReceived, which is where MessageProcessor saves the table.
	 */
	void sendIdle(String string) {
		
		this.stopWatchdog();
		
		try {
			this.dispatch(new ProgrammingEvent(string, ProgrammingEvent.RECEIVED));
		} catch (ConnectionException e) {			
			e.printStackTrace();
		}
	
	}

	public synchronized void onProgrammingMessage(String tableLineName) {		
		
		switch (state) {

		case 0:
			// idle
			// discard
			this.sendError("PSM at idle state. Ignoring programming messages.");
			break;

		case 1:
			//programming
			
			//notify
			this.sendValidating("");
			// Names that are not among the loaded lines are ignored and do not extend the
			// deadline.
			this.markLineDone(tableLineName);
			
			//go to next
			if (this.allLinesReady()) {				
				state = 2;
				// go to checking (depends in byte array data comparison, not on received data)
			}
			else if (!this.isBeforeDeadline()){
				this.sendNotice("One or more lines from programming table could not be retrieved.");
				
				//gracefully stop, assuming nothing was programmed.
				state = 0;
			}
			
			break;

		case 2:
			//validating
			// ignore
			this.sendError("PSM at programming validation state. Ignoring programming messages.");
			break;

		default:
			break;
		}

	}


	void sendError(String string) {
		try {
			this.dispatch(new ProgrammingEvent(string, ProgrammingEvent.ERROR));
		} catch (ConnectionException e) {			
			e.printStackTrace();
		}
	}


	/**
	 * Codes map to callbacks as RECEIVED to onReceived and SENT to onSent. FINISHED goes to
	 * onFailed, and ERROR and VALIDATING go to onRetry. The last three reach only extended
	 * listeners.
	 */
	private synchronized void dispatch(ProgrammingEvent programmingEvent) 
		throws ConnectionException {
		
		for (MessageListener l : this.listeners) {
			
			switch (programmingEvent.getCode()) {

			case ProgrammingEvent.RECEIVED :
				l.onReceived(programmingEvent);				
				break;

			case ProgrammingEvent.SENT:
			
				l.onSent(programmingEvent);
				break;
				
			case ProgrammingEvent.FINISHED :
				
				if (l instanceof ExtendedMessageListener) {
					
					((ExtendedMessageListener) l).onFailed(programmingEvent);
				}
				break;
				
			case ProgrammingEvent.ERROR :
				
				if (l instanceof ExtendedMessageListener) {
					
					((ExtendedMessageListener) l).onRetry(programmingEvent);
				}
				break;
				
			case ProgrammingEvent.VALIDATING :
				
				if (l instanceof ExtendedMessageListener) {
					
					((ExtendedMessageListener) l).onRetry(programmingEvent);
				}
				break;
				
			default:
				throw new ConnectionException("Invalid programming event code.");
			}		
		
		}
		
	}

	
	// basic status commands
	
	public synchronized boolean isProgramming() {
		return state == 1;
	}	
	
	private void markLineDone(String tableLineName) {
		if (this.lines.containsKey(tableLineName)) {
			this.lines.get(tableLineName).setDone(true);
			
			//giving 2 more seconds
			this.deadline += (500 * 4);
		}
	}
	

	private boolean isBeforeDeadline() {
		return this.deadline > new Date().getTime();
	}
	
	
	void sendNotice(String string) {
		try {		
			this.dispatch(new ProgrammingEvent(string, ProgrammingEvent.FINISHED));
		} catch (ConnectionException e) {			
			e.printStackTrace();
		}
	}
	
	

	public synchronized void checkData(byte[] persistedData, byte[] currentCheck) {
		
		// Idle with a mismatch starts programming. Validating with a match goes idle and saves,
		// and validating with a mismatch reloads the lines and starts programming again.
		switch (state) {

		case 0:
			// idle

			if (Arrays.equals(persistedData, currentCheck)) {
				
				state = 0;				
			} 
			else {
				
				this.loadLines();
				
				state = 1;
				//sending programming to watchdog if going to programming state
				this.sendProgramming("");
			}
						
			break;

		case 1:
			//programming: notify only
			this.sendValidating("");
			break;

		case 2:
			//validating
			
			if (Arrays.equals(persistedData, currentCheck)) { 
				
				this.lines.clear();
				
				state = 0;				
				this.sendIdle("");
				
			} else {
				this.loadLines();
				
				state = 1;
				//sending programming to watchdog if going to programming state
				this.sendProgramming("");
			}
			
			break;

		default:
			break;
		}
		
	}
	
	public synchronized void addListener(MessageListener listener) {
		// A listener is added at most once.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	
	
	/**
	 * 
	 * Returns the state machine to idle when the deadline passes without
	 * new programming messages, unless it is validating.
	 *
	 */
	class Watchdog extends Thread {
		
		private boolean stopped = false;
	
		public Watchdog() {
			deadline = new Date().getTime() + 5000;
		}
	
		@Override
		public void run() {
			
			// The loop ends once the shared state returns to idle.
			while (!this.stopped && ProgrammingStateMachine.this.getState() != 0) {
				
				// The deadline is not checked while validating, so validation never times out
				// here.
				if (deadline > new Date().getTime() || ProgrammingStateMachine.this.getState() == 2) {
					
					try {
						/* prevents spinning */
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Interrupted by stopWatchdog or sendProgramming: this watchdog is done.
						this.stopped = true;
					}
					
					
				}
				else {
					sendNotice("Programming State Machine Interrupted - Cause: timeout");					
					// A timeout goes idle without dispatching RECEIVED, so nothing is saved.
					state = 0;
					break;
				}				
			}
		}
	}

}
