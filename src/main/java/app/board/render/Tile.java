/*
 * Models one board cell as an actor: its obstacle kind, the gem it holds, lock flags, and a
 * tileBits word that packs a count and item bits. onHit, scheduleHit, queueMatch and
 * propagateToNeighbours only record a pending hit or a delay. act then resolves these once per
 * frame, either at once or through a delayed action, via triggerEffect, resolveGemEffect and
 * decrementCount. Those methods step kinds down, spawn fragments, play sounds and notify the goal
 * listener. draw animates the count layer and the hit flash, while drawState paints the obstacle
 * sprite for the board renderer.
 */
package app.board.render;

import app.ads.GameConfig;
import app.game.assets.SoundManager;
import app.board.actions.ShrinkAction;
import app.board.actions.WaitAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.game.effects.items.ItemFlyEffects;
import app.boosters.BoosterUtils;
import app.boosters.Particle;
import app.boosters.ParticleGroup;
import app.match.gem.board.Gem;
import app.match.goals.GoalListenerRegistry;
import game.stage.rules.StageRules;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Array;
import app.runtime.GameRuntime;
import com.badlogic.gdx.Gdx;
import com.zentafen.three.game.screens.GamePlayScreen;
import app.ui2.DrawUtils;
import app.ui2.IdPool;
import app.util.LayoutUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class Tile extends Actor {
  public final Board board;
  public int kind;
  public final int column;
  public final int row;
  /**
   * Set by onHit or scheduleHit and consumed by the next act, which clears it.
   */
  public boolean hitPending;
  public boolean active;
  /**
   * Smallest delay among hits recorded this frame. 100 is the reset value, so Math.min against it
   * keeps the first real delay.
   */
  public float minDelay;
  /**
   * Grows by each act delta. draw shows a flash while it is at most 0.3 and sets it to 100 while
   * the count animation plays.
   */
  public float idleTime;
  /**
   * Bits 0..1 hold a count from 0 to 3, which is masked with 3. Bits 2..6 hold an item size,
   * masked with 124 and shifted right by 2.
   */
  public int tileBits;
  public int variant;
  public int level;
  /**
   * Bit 1 marks the tile locked; lockWithFlag also sets bit 2 or bit 4. All three bits are cleared
   * together when the last lock ends.
   */
  public int flags;
  /**
   * Animates the count layer stepping down from fall.index to the current count.
   */
  public final FallTimer fall = new FallTimer();
  public ItemFlight flight;
  /**
   * Tiles that share one item. The anchor tile checks all of them before the item is released.
   */
  public LinkedList<Tile> group;
  public Gem gem;
  public final FloatAction fadeAction;
  /**
   * Delays queued by queueMatch. act drains them in the next frame.
   */
  public LinkedList<Float> pendingDelays = new LinkedList();
  public TileComponent behavior;
  /**
   * Hands out one id per active lockFor, so overlapping locks release the flags only when the last
   * one ends.
   */
  public IdPool tween;

  public Tile(Board board, int column, int row) {
    this.active = true;
    this.minDelay = 100.0F;
    this.idleTime = 100.0F;
    this.board = board;
    this.column = column;
    this.row = row;
    this.setBounds(Board.left(column), Board.top(row), Board.TILE_SIZE, Board.TILE_SIZE);
    this.fadeAction = new FloatAction(0.0F, 1.0F);
    this.fadeAction.setDuration(0.5F);
    this.tween = new IdPool();
    this.flight = new ItemFlight();
  }

  public Tile leftNeighbour() {
    int neighbourColumn = this.column - 1;
    return neighbourColumn >= 0 ? this.board.tileAt(neighbourColumn, this.row) : null;
  }

  /**
   * Kinds 0, 1 and 2 are idle; every other kind is not.
   */
  public boolean isIdle() {
    boolean idle;
    switch(this.kind) {
      case 0:
      case 1:
      case 2:
        idle = true;
        break;
      default:
        idle = false;
    }

    return idle;
  }

  /**
   * False for the listed kinds. Kinds 0, 15, 18, 20, 22 and any kind outside the list return true.
   */
  public boolean isBlocking() {
    boolean blocking;
    switch(this.kind) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 19:
      case 21:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
        blocking = false;
        break;
      case 15:
      case 18:
      case 20:
      case 22:
      default:
        blocking = true;
    }

    return blocking;
  }

  /**
   * Requires the tile to be active and not locked (flag 1). The kind must also be 0, 1, 2, 7, 15,
   * 18, 20, 22 or outside the listed range.
   */
  public boolean isSwappable() {
    boolean swappable;
    if (this.active && !this.hasFlag(1)) {
      boolean movableKind;
      switch(this.kind) {
        case 3:
        case 4:
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
        case 17:
        case 19:
        case 21:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
          movableKind = false;
          break;
        case 7:
        case 15:
        case 18:
        case 20:
        case 22:
        default:
          movableKind = true;
      }

      if (movableKind) {
        swappable = true;
        return swappable;
      }
    }

    swappable = false;
    return swappable;
  }

  public Tile rightNeighbour() {
    int neighbourColumn = this.column + 1;
    return neighbourColumn < 8 ? this.board.tileAt(neighbourColumn, this.row) : null;
  }

  public void onHit(float delay, int level, int variant) {
    this.variant = variant;
    this.level = level;
    // Only records the hit if there is something to damage: a non-zero kind or non-zero tileBits.
    // Kind 6 counts only when BoosterUtils.isSimpleType accepts the variant. Several hits in one
    // frame keep the shortest delay.
    if (this.kind != 0 && (this.kind != 6 || BoosterUtils.isSimpleType(variant)) || this.tileBits != 0) {
      this.hitPending = true;
      this.minDelay = Math.min(this.minDelay, delay);
      if (this.kind == 2) {
        this.board.game.idleChecker.skipNext = true;
      }
    }

  }

  @Override
  public void act(float delta) {
    if (this.hitPending) {
      // A positive delay defers the work to a ShrinkAction. With zero delay, an obstacle kind
      // takes the effect and an empty kind with bits lowers its count.
      if (this.minDelay > 0.0F) {
        this.addAction(Actions.delay(this.minDelay, Actions.action(ShrinkAction.class)));
      } else if (this.kind != 0) {
        this.triggerEffect();
      } else if (this.tileBits != 0) {
        this.decrementCount();
      }
    } else if (this.pendingDelays.size() > 0) {
      // Each queued delay is handled on its own. A positive delay becomes a WaitAction; zero
      // resolves the gem effect now.
      while(this.pendingDelays.size() > 0) {
        float delay = this.pendingDelays.pop();
        if (delay > 0.0F) {
          this.addAction(Actions.delay(delay, Actions.action(WaitAction.class)));
        } else {
          this.resolveGemEffect();
        }
      }
    }

    // Resets run after both branches, so delays queued in the same frame as a hit are cleared
    // without being processed.
    this.hitPending = false;
    this.minDelay = 100.0F;
    this.pendingDelays.clear();
    this.idleTime += delta;
    super.act(delta);
    // Once every tile of the group is clear, drop the item bits and start the item effect.
    if (GameRuntime.isItemAnchor(this.tileBits) && !this.board.game.isOverlayVisible()) {
      // Settled means the count bits are zero and no count animation is running.
      boolean settled = (this.tileBits & 3) >> 0 == 0 && this.fall.duration == 0.0F;
      boolean empty = this.kind == 0;
      if (settled && empty) {
        boolean allReady = true;
        Iterator members = this.group.iterator();

        // Every group member must be settled, of kind 0, and still carry item bits. Otherwise the
        // item stays.
        while(members.hasNext()) {
          Tile member = (Tile)members.next();
          settled = (member.tileBits & 3) >> 0 == 0 && member.fall.duration == 0.0F;
          empty = member.kind == 0;
          if (!settled || !empty || !GameRuntime.hasItemBits(member.tileBits)) {
            allReady = false;
            break;
          }
        }

        if (allReady) {
          this.flight.active = false;
          Iterator clearedMembers = this.group.iterator();

          // -125 is ~124, so only the item-size bits 2..6 are cleared and the count and other bits
          // remain. Only members that were anchors play the sound and notify the listener.
          while(clearedMembers.hasNext()) {
            Tile member = (Tile)clearedMembers.next();
            int oldBits = member.tileBits;
            if (GameRuntime.hasItemBits(oldBits)) {
              member.tileBits &= -125;
            }

            if (oldBits != member.tileBits && GameRuntime.isItemAnchor(oldBits)) {
              SoundManager.playSound(45);
              GoalListenerRegistry.getListener().onCellSwapped(member, 16, 0);
            }
          }

          // Launches the item using the values that computeTrajectory stored in flight.
          ItemFlyEffects.flyItem(this.group, this.flight.kind, this.flight.x, this.flight.y, this.flight.radius, this.flight.angle, this.flight.rotation);
        }
      }
    }

    if (this.behavior != null) {
      this.behavior.update(delta);
    }

  }

  /**
   * A null gem, as passed by applyHit, sets variant 31 and level 7. Otherwise the gem's type and
   * color become variant and level, which resolveGemEffect later matches against.
   */
  public void updateGem(Gem source) {
    if (source == null) {
      this.variant = 31;
      this.level = 7;
      if (this.column == 4) {
        int currentRow = this.row;
      }
    } else {
      int color = source.color;
      this.variant = source.type;
      this.level = color;
    }

  }

  public boolean hasFlag(int flag) {
    return (this.flags & flag) == flag;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);
    // Starts a step when the timer index is above the current count and nothing is playing. The
    // step's length is whatever PropAtlas.alphaFor returns for the new index.
    if (this.fall.index > (this.tileBits & 3) >> 0 && this.fall.duration == 0.0F) {
      this.fall.index -= 1;
      this.fall.duration = PropAtlas.alphaFor(this.fall.index);
    }

    if (this.fall.duration != 0.0F) {
      this.fall.elapsed += Gdx.graphics.getDeltaTime();

      // Consumes the elapsed time across as many steps as it covers. For example, index 3 with
      // count 1 plays step 2, then step 1, then stops with elapsed and duration at zero.
      while(this.fall.elapsed > this.fall.duration) {
        if (this.fall.index > (this.tileBits & 3) >> 0) {
          this.fall.index -= 1;
          this.fall.elapsed -= this.fall.duration;
          this.fall.duration = PropAtlas.alphaFor(this.fall.index);
        } else {
          this.fall.elapsed = 0.0F;
          this.fall.duration = 0.0F;
        }
      }
    }

    if (this.fall.duration != 0.0F) {
      float packedColor = batch.getPackedColor();
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      TextureRegion frame = (TextureRegion)PropAtlas.flipAnimations[this.fall.index].getKeyFrame(this.fall.elapsed);
      this.drawSprite(batch, frame);
      batch.setPackedColor(packedColor);
      this.idleTime = 100.0F;
    } else if ((this.tileBits & 3) > 0) {
      float packedColor = batch.getPackedColor();
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      this.drawSprite(batch, PropAtlas.cellRegions[(this.tileBits & 3) - 1]);
      batch.setPackedColor(packedColor);
    } else {
      // Short flash after a recent hit.
      if (this.idleTime <= 0.3F) {
        float packedColor = batch.getPackedColor();
        // Alpha is sin(idleTime·π/0.3)·0.7. It rises from 0 to 0.7 at 0.15 s and returns to 0 at
        // 0.3 s.
        batch.setColor(1.0F, 1.0F, 1.0F, (float)(Math.sin((double)this.idleTime * 3.141592653589793D / 0.30000001192092896D) * 0.699999988079071D));
        this.drawSprite(batch, PropAtlas.cellRegion);
        batch.setPackedColor(packedColor);
      }

      if (this.behavior != null && this.behavior instanceof FragmentPainter) {
        ((FragmentPainter)this.behavior).drawTop(batch, parentAlpha);
      }
    }

  }

  public void addFlag(int flag) {
    this.flags |= flag;
  }

  /**
   * Also replaces the behavior object to match the new kind. Kinds not listed, including 0, drop
   * any behavior.
   */
  public void setKind(int newKind) {
    this.kind = newKind;
    switch(newKind) {
      case 16:
        this.behavior = new HintEffect(this);
        break;
      case 17:
      case 19:
      case 21:
      case 23:
        this.behavior = new AnimatedTile(this);
        break;
      case 18:
      case 20:
      case 22:
      default:
        this.behavior = null;
        break;
      case 24:
      case 25:
      case 26:
      case 27:
        this.behavior = new SparkPiece(this);
    }

  }

  public Tile upNeighbour() {
    int neighbourRow = this.row + 1;
    return neighbourRow < 8 ? this.board.tileAt(this.column, neighbourRow) : null;
  }

  public Tile downNeighbour() {
    int neighbourRow = this.row - 1;
    return neighbourRow >= 0 ? this.board.tileAt(this.column, neighbourRow) : null;
  }

  @Override
  public String toString() {
    return LayoutUtils.builder("(").append(this.column).append(",").append(this.row).append(")").toString();
  }

  /**
   * A CellVisitor behavior takes the hit instead. Otherwise the count drops by one in the low two
   * bits; for example, bits ...10 become ...01. The listener is told only when the count reaches
   * zero.
   */
  public void decrementCount() {
    if (this.behavior != null && this.behavior instanceof CellVisitor) {
      ((CellVisitor)this.behavior).visit(this.variant, this.level);
    } else if ((this.tileBits & 3) != 0) {
      int remaining = (this.tileBits & 3) - 1;
      this.tileBits = this.tileBits & -4 | remaining;
      SoundManager.playSound(42);
      if (remaining == 0) {
        GoalListenerRegistry.getListener().onCellCollectedAnimated(this, 1, 0, true);
      }
    }

  }

  /**
   * Each kind maps to its successor kind, sound and fragments. Boxes step 5→4→3→0, and kinds 5 and
   * 4 spawn 4 pieces instead of 10. Unlisted kinds return before notifying or scoring.
   */
  public void triggerEffect() {
    if (this.behavior != null && this.behavior instanceof CellVisitor) {
      ((CellVisitor)this.behavior).visit(this.variant, this.level);
    } else if (this.kind != 0) {
      int oldKind = this.kind;
      Array fragments = null;
      int pieceCount = 10;
      switch(oldKind) {
        case 1:
          this.kind = 0;
          ParticleGroup burst = Pools.obtain(ParticleGroup.class);
          burst.useBlend = false;
          burst.relativeToParent = true;
          Vector2 direction = new Vector2(1.0F, 0.0F);

          for(int i = 0; i < 5; ++i) {
            Particle particle = Pools.obtain(Particle.class);
            particle.reset();
            // Five pieces spread around the circle, each at 72° times its index plus up to ±72° of
            // jitter, with speed 320 to 370.
            float angle = (float)i * 72.0F + MathUtils.random(-72.0F, 72.0F);
            int speed = 320 + MathUtils.random(50);
            direction.x = 1.0F;
            direction.y = 0.0F;
            direction.setAngleDeg(angle);
            direction.scl(speed);
            particle.rotateWithDirection = false;
            particle.scaleWithSpeed = false;
            particle.posX = this.getX(1);
            particle.posY = this.getY(1);
            particle.fadeSpeed = 0.0F;
            particle.alphaFadeSpeed = 0.04F;
            particle.region = PropAtlas.chainFragment.random();
            particle.velocityX = direction.x;
            particle.velocityY = direction.y;
            particle.spin = MathUtils.random(-100.0F, 100.0F);
            particle.fadeDelay = 0.1F;
            particle.damping = 0.15F;
            burst.particles.add(particle);
          }

          GamePlayScreen.instance.addToCellBottom(burst, 0);
          SoundManager.playSound(72);
          fragments = null;
          // This branch spawns its own particles, so the shared fragment loop below runs zero
          // times.
          pieceCount = 0;
          break;
        case 2:
          this.kind = 0;
          fragments = PropAtlas.iceFragment;
          SoundManager.playSound(73);
          break;
        case 3:
          this.kind = 0;
          fragments = PropAtlas.boxFragments[0];
          SoundManager.playSound(75);
          break;
        case 4:
          this.kind = 3;
          fragments = PropAtlas.boxFragments[1];
          SoundManager.playSound(75);
          pieceCount = 4;
          break;
        case 5:
          this.kind = 4;
          fragments = PropAtlas.boxFragments[2];
          SoundManager.playSound(75);
          pieceCount = 4;
          break;
        case 6:
          this.kind = 0;

          for(int i = 0; i < 5; ++i) {
            TextureRegion piece = PropAtlas.chestFragment.random();
            float pieceX = this.getX() + MathUtils.random(12.0F, 48.0F);
            float pieceY = this.getY() + MathUtils.random(12.0F, 48.0F);
            game.effects.Particle.spawnAt(piece, pieceX, pieceY);
          }

          for(int i = 0; i < 35; ++i) {
            float speedX = (float)MathUtils.random(-180, 180);
            float speedY = (float)MathUtils.random(-240, 620);
            float spin = (float)MathUtils.random(-900, 900);
            TextureRegion spark = PropAtlas.chestCandiesFragment.random();
            float sparkX = this.getX() + MathUtils.random(12.0F, 48.0F);
            float sparkY = this.getY() + MathUtils.random(12.0F, 48.0F);
            game.effects.Particle.spawnScaled(spark, sparkX, sparkY, speedX, speedY, spin, 1.0F, 0.0F, -1.0F, 0);
          }

          SoundManager.playSound(76);
          fragments = null;
          pieceCount = 0;
          break;
        case 7:
          this.kind = 0;
          fragments = PropAtlas.metalBarsFragment;
          SoundManager.playSound(46);
          break;
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
          // The fragment set is chosen from the old kind before it is reset to 0; kind 8 uses
          // index 0 and kind 14 uses index 6.
          fragments = PropAtlas.colorBoxFragments[this.kind - 8];
          this.kind = 0;
          SoundManager.playSound(77);
          break;
        default:
          return;
      }

      if (this.kind != oldKind) {
        GoalListenerRegistry.getListener().onCellSwappedAnimated(this, oldKind, this.kind, true);
      }

      for(int i = 0; i < pieceCount; ++i) {
        TextureRegion fragment = (TextureRegion)fragments.random();
        float fragmentX = this.getX() + MathUtils.random(12.0F, 48.0F);
        float fragmentY = this.getY() + MathUtils.random(12.0F, 48.0F);
        game.effects.Particle.spawnAt(fragment, fragmentX, fragmentY);
      }

      // Each handled kind adds 50 points.
      StageRules.updateScore(50);
    }
  }

  public void resolveGemEffect() {
    // A direct hit damages the obstacle itself. Otherwise an empty cell reacts only when its gem
    // matches the recorded level.
    if (GameRuntime.isDirectHit(this)) {
      this.triggerEffect();
    } else if (this.kind == 0 && this.gem != null && this.gem.matchesColor(this.level)) {
      boolean special;
      switch(this.gem.type) {
        case 10:
        case 17:
        case 18:
        case 19:
        case 20:
          special = true;
          break;
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        default:
          special = false;
      }

      // Gem types 10 and 17–20 are consumed. They fade unless they are a delayed type, then either
      // drop or run swapWith depending on whether they are an animated type. The count is lowered
      // in every matching case.
      if (special) {
        if (!BoosterUtils.isDelayedType(this.gem)) {
          this.gem.setRemoving(true);
          this.gem.fadeOut(0.25F);
        }

        if (!BoosterUtils.isAnimatedType(this.gem)) {
          this.gem.dropAfter(0.25F, 20);
        } else {
          this.gem.swapWith(0.25F, null, null);
        }
      }

      this.decrementCount();
    }
  }

  /**
   * Not locked, and the kind is 0, 2, 15, 18, 20, 22 or outside the listed range.
   */
  public boolean isFree() {
    boolean free;
    if (!this.hasFlag(1)) {
      boolean openKind;
      switch(this.kind) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
        case 17:
        case 19:
        case 21:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
          openKind = false;
          break;
        case 15:
        case 18:
        case 20:
        case 22:
        default:
          openKind = true;
      }

      if (openKind) {
        free = true;
        return free;
      }
    }

    free = false;
    return free;
  }

  public boolean isLocked() {
    return this.hasFlag(1);
  }

  public void stopBehavior() {
    this.behavior.release();
  }

  /**
   * Each call takes its own id from tween. When its delay ends, the id is returned, and flags 1, 2
   * and 4 are cleared only if no other lock still holds an id. For example, lockFor(0.5) followed
   * by lockFor(1.0) stays locked for the full 1.0 s.
   */
  public void lockFor(float duration) {
    this.addFlag(1);
    int token = this.tween.obtainId();
    this.addAction(GameRuntime.sequence(GameRuntime.delay(duration), GameRuntime.run(() -> {
      this.tween.releaseId(token);
      if (!this.tween.hasIds()) {
        this.flags &= -8;
      }

    })));
  }

  public void queueMatch(float delay, Gem matched) {
    this.updateGem(matched);
    boolean affected;
    // The tile is affected either by a direct hit or by being empty with a gem of the matching
    // color.
    if (!GameRuntime.isDirectHit(this)) {
      affected = this.kind == 0 && this.gem != null && this.gem.matchesColor(this.level);
    } else {
      affected = true;
    }

    if (affected) {
      if (this.kind == 2) {
        this.board.game.idleChecker.skipNext = true;
      }

      // A color match or a zero delay resolves now; only a direct hit with a positive delay is
      // queued for act.
      if (!GameRuntime.isDirectHit(this) && this.kind == 0 && this.gem != null && this.gem.matchesColor(this.level) || delay == 0.0F) {
        this.resolveGemEffect();
      } else {
        this.pendingDelays.addLast(delay);
      }
    }

  }

  public void applyGem(float delay, Gem matched) {
    this.updateGem(matched);
    this.onHit(delay, this.level, this.variant);
  }

  public void drawSprite(Batch batch, TextureRegion region) {
    batch.draw(region, this.getX(), this.getY(), GameConfig.cellSize, GameConfig.cellSize);
  }

  /**
   * Sends the match to the four orthogonal neighbours, skipping those off the 8-by-8 edge.
   */
  public void propagateToNeighbours(float delay, Gem matched) {
    if (this.column > 0) {
      this.board.tileAt(this.column - 1, this.row).queueMatch(delay, matched);
    }

    if (this.column + 1 < 8) {
      this.board.tileAt(this.column + 1, this.row).queueMatch(delay, matched);
    }

    if (this.row > 0) {
      this.board.tileAt(this.column, this.row - 1).queueMatch(delay, matched);
    }

    if (this.row + 1 < 8) {
      this.board.tileAt(this.column, this.row + 1).queueMatch(delay, matched);
    }

  }

  public void applyHit(float delay) {
    this.updateGem((Gem)null);
    this.onHit(delay, this.level, this.variant);
  }

  public void lockWithFlag(float duration, boolean flag) {
    // true adds flag 2 and false adds flag 4. lockFor then adds flag 1.
    this.addFlag(flag ? 2 : 4);
    this.lockFor(duration);
  }

  public void computeTrajectory(Tile other) {
    this.flight.active = true;
    float offsetX = 0.0F;
    float offsetY = 0.0F;
    float size = GameConfig.cellSize;
    float scale = 1.0F;
    // The item size stored in bits 2..6 selects the sprite, its offset and its size.
    switch((this.tileBits & 124) >> 2) {
      case 4:
        this.flight.kind = 1;
        break;
      case 8:
        this.flight.kind = 4;
        size = GameConfig.cellSize * 2.0F;
        offsetY = GameConfig.cellSize - size * 1.0F;
        break;
      case 12:
        this.flight.kind = 2;
        scale = 2.0F;
        // Same row gives rotation 90 and shifts x by two cells; a different row gives rotation 0
        // and shifts y.
        this.flight.rotation = other.row != this.row ? 0.0F : 90.0F;
        if (other.row != this.row) {
          offsetY = GameConfig.cellSize - size * 2.0F;
        } else {
          offsetX = GameConfig.cellSize * 2.0F;
        }
        break;
      case 16:
        this.flight.kind = 6;
        scale = 1.5F;
        // size becomes two cells, so with scale 1.5 the stored angle is three cells.
        size *= 2.0F;
        this.flight.rotation = other.row != this.row ? 90.0F : 0.0F;
        if (other.row != this.row) {
          offsetX = GameConfig.cellSize * 3.0F;
        } else {
          offsetY = GameConfig.cellSize * -2.0F;
        }
    }

    this.flight.sprite = PropAtlas.getUnderObject(this.flight.kind);
    this.flight.x = this.getX() + offsetX;
    this.flight.y = this.getY() + offsetY;
    // radius receives the size and angle the size times scale; flyItem takes them in that order.
    this.flight.radius = size;
    this.flight.angle = size * scale;
  }

  public void drawState(Batch batch, float alpha) {
    // Kind 0 draws nothing.
    if (this.kind != 0) {
      float packedColor = batch.getPackedColor();
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      // Each case breaks so the saved color is restored after the switch.
      switch(this.kind) {
        case 1:
          this.drawSprite(batch, PropAtlas.chainRegion);
          break;
        case 2:
          // The fade alpha is applied only when fadeAction's actor is this tile. The extra color is
          // pushed and popped around the draw.
          if (this.fadeAction.getActor() == this) {
            DrawUtils.alphaStack.push(batch.getPackedColor());
            batch.setColor(1.0F, 1.0F, 1.0F, this.fadeAction.getValue() * alpha);
          }

          this.drawSprite(batch, PropAtlas.iceRegion);
          if (this.fadeAction.getActor() == this) {
            DrawUtils.popAlpha(batch);
            break;
          }
          break;
        case 3:
          this.drawSprite(batch, PropAtlas.boxRegion);
          break;
        case 4:
          this.drawSprite(batch, PropAtlas.box2Region);
          break;
        case 5:
          this.drawSprite(batch, PropAtlas.box3Region);
          break;
        case 6:
          this.drawSprite(batch, PropAtlas.chestRegion);
          break;
        case 7:
          this.drawSprite(batch, PropAtlas.metalBarsRegion);
          break;
        default:
          if (this.kind >= 8 && this.kind <= 14) {
            this.drawSprite(batch, PropAtlas.coloredBoxRegions[this.kind - 8]);
            break;
          }

          if (this.behavior != null && this.behavior instanceof FragmentPainter) {
            ((FragmentPainter)this.behavior).drawBottom(batch, alpha);
            break;
          }
      }

      batch.setPackedColor(packedColor);
    }
  }

  public void scheduleHit(float delay) {
    // Like onHit but without a gem, and level is fixed at 7. It is recorded only if the tile has
    // an obstacle or any tileBits.
    if (this.kind != 0 || this.tileBits != 0) {
      this.hitPending = true;
      this.level = 7;
      this.minDelay = Math.min(this.minDelay, delay);
    }

  }

  public void setGem(Gem newGem) {
    // Keeps the gem-to-cell link two-way. The old gem loses its cell, and the new gem is removed
    // from its previous tile, so through this method a gem sits on at most one tile.
    if (this.gem != newGem) {
      if (this.gem != null) {
        this.gem.cell = null;
      }

      if (newGem != null && newGem.cell != null) {
        newGem.cell.gem = null;
      }

      this.gem = newGem;
      if (newGem != null) {
        newGem.cell = this;
      }
    }

  }

  /**
   * Drives the count-layer animation: the current step, its time played so far, and its length,
   * where zero means idle.
   */
  public class FallTimer {
    public int index;
    public float elapsed;
    public float duration;

    public FallTimer() {
    }
  }

  /**
   * Launch values for the item, filled in by computeTrajectory and read by act. act clears active
   * when the item leaves.
   */
  public class ItemFlight {
    public float x;
    public float y;
    public float angle;
    public float radius;
    public float rotation;
    public int kind;
    public TextureRegion sprite;
    public boolean active = false;

    public ItemFlight() {
    }
  }

  // The same members under the names other callers use.
  public void accept(Gem newGem) {
    this.setGem(newGem);
  }

  public void setState(int flag) {
    this.addFlag(flag);
  }

  public void fade(float duration, boolean flag) {
    this.lockWithFlag(duration, flag);
  }
}
