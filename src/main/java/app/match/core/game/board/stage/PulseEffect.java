package app.match.core.game.board.stage;

import game.board.GameBoardStage;

public class PulseEffect {
	public boolean active;
	public float pulseTime,pulseValue;
	/**
	 * Only a change from inactive to active restarts the pulse at value 0 and time 5. Setting true
	 * again while already active keeps the current pulse.
	 */
	public void setActive(boolean value) {

		if (active != value && value){
			pulseValue=0;
		    pulseTime=5;
			cooldown=0;
			hintDelay=5;
		}

		active=value;
	}
	public GameBoardStage owner;
	/** The hint timer under the names the play screen uses: pause after a hint, time to the next hint, the board. */
	public float cooldown, hintDelay;
	public GameBoardStage board;
	public PulseEffect(GameBoardStage owner) {
		this.owner=owner;
		this.board=owner;
	}
	
	
	/** The same as setActive (ArcadeGamePlayScreen's name). */
	public void setBusy(boolean value) {
		setActive(value);
	}
}
