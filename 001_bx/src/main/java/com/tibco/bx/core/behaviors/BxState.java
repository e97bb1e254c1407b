package com.tibco.bx.core.behaviors;

/**
 * The state codes of BX tasks and links as the behaviours return and compare them.
 */
public class BxState {

	/** Task state codes usable as constants, e.g. in switch cases. */
	public static class Code {
		public static final short WAITING = 3001;
		public static final short DISARMED = 5100;
	}

	public enum State {
		ENTER(1004),
		WAITING(Code.WAITING),
		ARMED(3100),
		COMPENSATING(4002),
		CANCELLING(4004),
		ARMED_NOT_DEADLINED(4104),
		ARMED_DEADLINED_READY(4108),
		DONE(5000),
		SKIPPED(5001),
		CANCELLED(5002),
		COMPENSATABLE(5003),
		COMPENSATED(5004),
		FAULTED(5005),
		IGNORED(5006),
		DISARMED(Code.DISARMED);

		private final short state;

		private State(int state) {
			this.state = (short) state;
		}

		public short getState() {
			return state;
		}

		/** The name of a task state code, or the code itself when it has no name. */
		public static String findName(short state) {
			for (State s : values()) {
				if (s.state == state) {
					return s.name();
				}
			}
			return String.valueOf(state);
		}
	}

	public enum LinkState {
		TRUE(5101),
		FALSE(5102),
		FAULTED(5005);

		private final short state;

		private LinkState(int state) {
			this.state = (short) state;
		}

		public short getState() {
			return state;
		}

		/** The name of a link state code, or the code itself when it has no name. */
		public static String findName(short state) {
			for (LinkState s : values()) {
				if (s.state == state) {
					return s.name();
				}
			}
			return String.valueOf(state);
		}
	}
}
