package app.ui.effects;

import app.ads.GameApp;
import game.board.action.BaseAction;
import app.match.core.game.board.progress.GameProgress;
import app.match.core.game.board.progress.LevelState;
import game.level.registry.LevelRegistry;

public class ComboTimer extends BaseAction {

	@Override
	public void update() {
		// Modes other than INFINITE and CLASSIC leave the state unchanged.
		switch (GameApp.shaderPool.mode) {
			case Time:
				// refill the combo time, capped at the level's limit
				if (!GameProgress.finished) {
					GameProgress.comboTime += 5;
					if (GameProgress.comboTime > LevelRegistry.INSTANCE.targetScore) {
						GameProgress.comboTime = LevelRegistry.INSTANCE.targetScore;
					}
				}

				break;
			case Classic:
				// Example, level 3: (2 * 3 * 1000 + 4000) * 0.2 = 2000 points added.
				LevelState.LevelData ld = GameApp.shaderPool.scoring;
				// add a fifth of the level's score step
				ld.score += ((ld.level - 1) * ld.level * 1000 + 4000) * 0.2f;

				break;
		}
	}

	@Override
	public void run() {
		update();
	}
}
