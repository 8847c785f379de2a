/*
 * Each preset pairs one limit (moves or time) with one objective. getObjective and getLimit map
 * each constant through a switch, and getType and getLimitType only delegate to them.
 */
package game.board2;

public enum ModePreset {
	MovesFlip,
	MovesObject,
	MovesScore,
	MovesMultipleCollect,
	TimeFlip,
	TimeObject,
	TimeScore,
	TimeMultipleCollect;

	public ObjectiveType getObjective() {
		switch (this) {
			case MovesFlip: case TimeFlip:
				return ObjectiveType.Flip;
			case MovesObject: case TimeObject:
				return ObjectiveType.Object;
			case MovesScore: case TimeScore:
				return ObjectiveType.Score;
			case MovesMultipleCollect: case TimeMultipleCollect:
				return ObjectiveType.Multiple_Collect;
		}
		// This fallback is reached only by a constant missing from the switch above.
		return ObjectiveType.Score;
	}

	public LimitType getLimit() {
		switch (this) {
			case MovesFlip: case MovesObject: case MovesScore: case MovesMultipleCollect:
				return LimitType.Moves;
			case TimeFlip: case TimeObject: case TimeScore: case TimeMultipleCollect:
				return LimitType.Time;
		}
		// Same fallback for limits; every current constant is listed above.
		return LimitType.Moves;
	}

	/** The same as getObjective. */
	public ObjectiveType getType() {
		return getObjective();
	}

	/** The same as getLimit. */
	public LimitType getLimitType() {
		return getLimit();
	}
}
