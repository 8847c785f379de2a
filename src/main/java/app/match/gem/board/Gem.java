/*
 * Defines a pooled board piece actor that carries a type, a color and a bit set of state flags.
 * Each frame act applies the pending push, may fire the attached GemEffect, and handles removal:
 * once STATE_REMOVING is set and no retained action is outstanding, stage 0 returns the gem to its
 * pool, while any other stage turns it into that type and wipes its state. Move, fade and check
 * helpers call retain() before queuing their action, so whatever finishes those actions has to
 * balance each one with releaseRef() before removal can go on. draw lazily picks a pooled render
 * behavior from the type.
 */
package app.match.gem.board;

import app.runtime.GameRuntime;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ads.GameConfig;
import app.board.render.Board;
import app.board.render.Tile;
import app.boosters.BoosterUtils;
import app.match.goals.GoalListenerRegistry;
import app.render.effect.AbstractEffect;
import app.render.effect.AffectedColorfulEffect;
import app.render.effect.AffectedEffect;
import app.render.effect.AffectedX2V1Effect;
import app.render.effect.AffectedX2V2Effect;
import app.render.effect.CrackerEffect;
import app.render.effect.GemCrossEffect;
import app.render.effect.GemDirectionEffect;
import app.render.effect.HyperEffect;
import app.render.effect.Object1Effect;
import app.render.effect.Object2Effect;
import app.render.effect.ReverseEffect;
import app.render.effect.ShieldEffect;
import app.render.effect.TextureEffect;
import app.render.effect.TimeEffect;
import app.game.assets.SoundManager;
import app.ui.effects2.MovingActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.board.GameBoardStage;
import game.board.actions.GemCheckAction;
import game.board.actions.GemMoveAction;
import game.board.actions.GemWaitAction;
import game.board2.BoardModel;
import game.board2.EffectQueue;
import game.board2.SetPool;
import app.game.effects.burst2.EffectHelper;

import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Flags form a bit set, and STATE_FROZEN is not a single bit: 141 = 128 + 8 + 4 + 1, which is
 * POOLED, REMOVING, LOCKED and HIGHLIGHTED together. hasAnyFlag(STATE_FROZEN) is true if any one
 * of them is set.
 */
public class Gem extends MovingActor implements Pool.Poolable {
    public static final int STATE_POOLED=128;
    public static final int STATE_LOCKED=4;
    public static final int STATE_MARKED=16;
    public static final int STATE_CHECKING=32;
    public static final int STATE_HIGHLIGHTED =1;
    public static final int STATE_REMOVING =8;
    protected static final int STATE_FROZEN=141;
    public EffectQueue effect;
    /**
     * Only GemEffect instances are stored here; act and setEffect cast it without checking.
     */
    public GemRef holder;
    public boolean onBoard;
    public Tile cell;

    public float elapsed;
    public int flags;
    public BoardModel listener;
    /**
     * setRemoving passes the inverse of this flag to the goal listener.
     */
    public boolean pending;
    /**
     * Number of outstanding actions holding this gem; act puts off removal while it is above zero.
     */
    public int releaseCount;
    /**
     * Type a removing gem turns into; 0 means the gem is freed to its pool instead.
     */
    public int stage;
    /**
     * Pooled renderer bound to this actor; setting it to null makes draw pick a new one from the
     * type.
     */
    public AbstractEffect behavior;
    public int type;
    public int color;
    /** Copies of color under the names other callers read; kept equal to color. */
    public int colorIndex;
    public int kind;
    /** Draw offset of the gem's art (some specials are drawn nudged). */
    public float offsetX;
    public float offsetY;
    /** A push given to the gem; act adds it to its velocity. */
    public float posX;
    public float posY;
    /** Set while a spawned copy flies to its cell; nothing else reads it. */
    public boolean flying;

    /**
     * clearState later resizes to GameConfig.GEM_SIZE, so a reused gem takes that size rather than
     * the tile size set here.
     */
    public Gem() { setSize(Board.TILE_SIZE, Board.TILE_SIZE); setOrigin(Align.center); moving = true; }

    public void addDelayedAction(float delay, Action action){ addAction(GameRuntime.delay(delay,action));}
    @Override
    public void act(float delta) {
        // Actions run first, so any releaseRef they make this frame counts before the removal
        // check below.
        super.act(delta);
        velocityX+=posX;
        velocityY+=posY;
        posX=0;
        posY=0;
        elapsed+=delta;
        if(holder!=null){
            GemEffect eff=(GemEffect)holder;
            // The effect fires at a count of two or more, or at one when the board has no moves
            // left; playEffect zeroes count, so it does not fire again on the next frame.
            if((eff.count==1&& GameBoardStage.getInstance().hasNoMoves())||eff.count>1){
                eff.playEffect();
            }
        }
        // Nothing past this point runs for a gem that is not removing or is still retained.
        if(!isRemoving()||releaseCount>0){return;}
        switch (stage){
            case 0: {
                if(effect!=null){effect.clear();}
                // Detach from the parent and the cell before freeing, since reset may hand the gem
                // out again.
                remove();
                if(cell!=null){cell.setGem(null);}
                Pools.free(this);
            }break;
            case 1: SoundManager.playSound(51);setType(stage);clearState();break;
            case 2: case 3: SoundManager.playSound(50);setType(stage);clearState();break;
            case 4: SoundManager.playSound(52);setType(stage);clearState();break;
            // clearState has just dropped the holder through setEffect(null), so a type 20 gem
            // needs a fresh GemEffect here even though setType made one.
            default: setType(stage);clearState();if(type==20){setEffect(new GemEffect());}break;
        }
    }

    public int getRow() {
        return cell==null?-1:cell.column;
    }

    public int getColumn() {
        return cell==null?-1:cell.row;
    }

    public void clearFlag(int flag){
        flags&=~flag;
    }
    @Override
    public void draw(Batch batch , float parentAlpha){
        if(behavior==null){
            switch (type){
                case 0: setBehavior(TextureEffect.class);break;
                case 1: setBehavior(GemCrossEffect.class);break;
                case 2: case 3: setBehavior(GemDirectionEffect.class);break;
                case 4: setBehavior(HyperEffect.class);break;
                case 8: setBehavior(TimeEffect.class);break;
                case 9: setBehavior(CrackerEffect.class);break;
                case 10: setBehavior(AffectedEffect.class);break;
                case 14:setBehavior(Object1Effect.class);break;
                case 15:setBehavior(Object2Effect.class);break;
                case 16: setBehavior(ShieldEffect.class);break;
                case 17: setBehavior(AffectedColorfulEffect.class);break;
                case 18: setBehavior(AffectedX2V1Effect.class);break;
                case 19: setBehavior(AffectedX2V2Effect.class);break;
                case 20: setBehavior(ReverseEffect.class);break;
            }
        }

        // The tint is multiplied by parentAlpha for this gem only, and the saved packed color is
        // put back afterwards so later draws are unaffected.
        float oldAlpha = batch.getPackedColor();
        Color d = getColor();
        batch.setColor(d.r,d.g,d.b, d.a*parentAlpha);
        // The offset is applied by moving the actor around the render call and then undoing it, so
        // its stored position is the same once draw returns.
        moveBy(offsetX,offsetY);
        behavior.render(batch);
        moveBy(-offsetX,-offsetY);
        batch.setPackedColor(oldAlpha);
    }

    /**
     * For example, with flags 4, hasAnyFlag(STATE_FROZEN) is true but hasAllFlags(STATE_FROZEN) is
     * false.
     */
    public final boolean hasAnyFlag(int flag){return (flags&flag)!=0;}

    public boolean isActive(){
        return !hasAnyFlag(STATE_FROZEN);
    }

    public final boolean hasAllFlags(int flag){return (flags&flag)==flag;}

    public boolean isHighlighted(){return hasAllFlags(STATE_HIGHLIGHTED); }

    /**
     * Reloads the current behavior so its art follows the new color; setType may later override
     * the color with 7.
     */
    public void setColorIndex(int mod) {
        color = mod;
        colorIndex = kind = color;
        if(behavior!=null){
            behavior.load();
        }
    }

    /**
     * A change of type drops the behavior and the holder, and gives type 20 a new GemEffect; the
     * color rule below runs even when the type is unchanged.
     */
    public void setType(int type){
        if(this.type!=type){
            this.type=type;
            setBehavior(null);
            if(this.type==20){
                setEffect(new GemEffect());
            }else{
                setEffect(null);
            }
        }
        boolean ismulti;
        // these types take the neutral color index 7
        switch (type){
            case 4: case 10:
            case 14:
            case 15:
            case 18: case 19: case 20:
                ismulti=true;break;
            default:ismulti=false;break;
        }
        if(ismulti){color = 7;}
        colorIndex = kind = color;
    }

    /**
     * retain() must come before the move action is queued so that act cannot free the gem while it
     * falls.
     */
    public void animateFall(int distance){
        GemMoveAction action = GameRuntime.action(GemMoveAction.class);
        action.distance=distance;
        action.gem=this;
        retain();
        addAction(action);
    }
    public boolean isPooled(){
        return hasAllFlags(STATE_POOLED);
    }

    /**
     * Called by the pool on free. clearState() zeroes the flags, so STATE_POOLED must be set
     * after it. That keeps a pooled gem from being active or movable.
     */
    @Override
    public void reset() {
        color = 0;
        colorIndex = kind = color;
        type=0;
        // The cell is unlinked before the reference is dropped, so the cell does not keep pointing
        // at a pooled gem.
        if(cell!=null){cell.setGem(null);}
        cell=null;
        effect=null;
        clearState();
        flags=STATE_POOLED;
        // Drops the gem from every shared set in use, so a pooled gem does not stay in a pending
        // match set.
        for(HashSet<Gem> s:SetPool.usedSets){
            s.remove(this);
        }
        // Removal from the parent is what lets GemLayer.releaseChildren loop until the group is
        // empty.
        remove();
    }

    public void setLocked(boolean locked){
        if(locked){
            setFlag(STATE_LOCKED);
        }else{
            // elapsed restarts only when the gem really was locked.
            if(isLocked()){
                clearFlag(STATE_LOCKED);
                elapsed = 0;
            }
        }
    }

    public void setMarked(boolean marked){
        if(marked){
            setFlag(STATE_MARKED);
        }else{
            clearFlag(STATE_MARKED);
        }
    }

    public void setHighlighted(boolean highlighted){
        if(highlighted){
            setFlag(STATE_HIGHLIGHTED);
        }else{
            clearFlag(STATE_HIGHLIGHTED);
        }
    }

    /**
     * Bit 2 has no named constant; canMove and isIdle also test it.
     */
    public void setSelected(boolean selected){
        if(selected){
            setFlag(2);
        }else{
            clearFlag(2);
        }
    }

    public boolean isRemoving(){return hasAllFlags(STATE_REMOVING);}

    public boolean isLocked(){
        return hasAllFlags(STATE_LOCKED);
    }

    /**
     * Zeroes every flag, STATE_POOLED included, so any flag a caller needs has to be set after
     * this call; it also drops the gem from every EffectHelper pending list and returns its
     * behavior and holder.
     */
    public void clearState(){
        velocityX=0;
        velocityY=0;
        accelerationY=0;
        accelerationX=0;
        damping=0;
        drag=0;
        gravity=0;
        flags=0;
        elapsed = 0;
        if (effect!=null)
            effect.clear();
        for (LinkedList<Gem> pendings:EffectHelper.pending.values())
            pendings.remove(this);
        listener=null;
        setBehavior(null);
        setEffect(null);
        setSize(GameConfig.GEM_SIZE,GameConfig.GEM_SIZE);
        setVisible(true);
        setColor(Color.WHITE);
        setOrigin(Align.center);
        setScale(1);
        setRotation(0);
        stage = 0;
        releaseCount = 0;
        onBoard = false;
        pending = false;
        offsetX = 0;
        offsetY = 0;
        posX = 0;
        posY = 0;

        // Queued actions are dropped without calling releaseRef; releaseCount was already reset
        // above.
        clearActions();
    }

    public void retain(){releaseCount+=1;}

    public void releaseRef(){releaseCount-=1;}

    /**
     * Locked, marked and checking gems may still move; pooled, removing, highlighted and bit 2
     * gems may not.
     */
    public boolean canMove(){return !hasAnyFlag(STATE_POOLED| STATE_REMOVING| 2| STATE_HIGHLIGHTED);}
    public boolean isMarked(){
        return hasAllFlags(16);
    }
    public boolean isIdle(){
        return !hasAnyFlag(STATE_POOLED | STATE_HIGHLIGHTED | 2 | STATE_LOCKED | STATE_REMOVING |
                STATE_MARKED | STATE_CHECKING);
    }
    /**
     * Types 10, 18, 19 and 20 match any color, type 17 matches only its own color, and all other
     * types, plain gems included, match none.
     */
    public boolean matchesColor(int color){
        if(hasAnyFlag(STATE_FROZEN)){return false;}
        switch (type){
            case 10: return true;
            case 18:case 19: case 20: return true;
            case 17: return this.color==color;
            default: return  false;
        }
    }

    public void setFlag(int flag){
        flags|=flag;
    }
    @Override
    public String toString(){
       return new StringBuilder("(Gem: u: ").append(getRow()).append(", v: ").append(getColumn())
                .append(", [y: ").append(getY()).append("], Type: ").append(type)
                .append(", Color: ").append(color).append(", release refs: ")
                .append(releaseCount).append(", hash: ").append(hashCode()).append(")").toString();
    }

    /**
     * Returns null for a gem that has no cell.
     */
    public GameBoardStage getBoard(){return cell!=null?cell.board.game:null;}

    /**
     * A gem without a cell is not added and stays with onBoard false.
     */
    public void addToBoard(){
        GameBoardStage stage=getBoard();
        if(stage!=null){
            stage.spawner.backActor.addActor(this);
            onBoard=true;
        }
    }
    /**
     * Uses half a tile rather than the actor's own size.
     */
    public float getCenterX(){
        return getX()+ Board.HALF_TILE;
    }
    public float getCenterY(){
        return getY()+Board.HALF_TILE;
    }
    /**
     * Each call with true notifies the goal listener again, unless BoosterUtils counts the gem as
     * a delayed type.
     */
    public void setRemoving(boolean removing){
        if(removing){
            setFlag(STATE_REMOVING);
            if(!BoosterUtils.isDelayedType(this)){
                GoalListenerRegistry.getListener().onObjectRemovedAnimated(this, !pending);
            }
        }else{
            clearFlag(STATE_REMOVING);
        }
    }

    public void startSwap(int oldColor, int oldType) {
        // STATE_CHECKING allows only one check action at a time; within this class it is cleared
        // only when clearState zeroes all flags.
        if(hasAllFlags(STATE_CHECKING)||!BoosterUtils.isAnimatedType (this)){return;}
        setFlag(STATE_CHECKING);
        GemCheckAction action = GameRuntime.action(GemCheckAction.class);
        action.init(this, oldColor, oldType, null);
        addAction(action);
    }

    public void setEffect(GemRef holder) {
        // The old holder is removed from both screen lists and freed into the GemRef pool only
        // when a different holder replaces it.
        if (this.holder!=null&&holder!=this.holder) {
            GemEffect gemEffect = (GemEffect) this.holder;
            GamePlayScreen.instance.onMoveActions.remove(gemEffect);
            GamePlayScreen.instance.onResetActions.remove(gemEffect.onTick);
            Pools.get(GemRef.class, 64).free(gemEffect);
        }
        this.holder = holder;
        if (holder!=null) {
            GemEffect gemEffect = (GemEffect) holder;
            gemEffect.gem = this;
            gemEffect.count = 0;
            // The holder is registered for move events as a Runnable and its onTick for reset
            // events, starting from a count of zero.
            GamePlayScreen.instance.onMoveActions.add(gemEffect);
            GamePlayScreen.instance.onResetActions.add(gemEffect.onTick);
        }
    }

    public void setBehavior(Class<? extends AbstractEffect> behaviorClass) {
        // Asking for the class already in use keeps the current behavior and does not reload it.
        if(behavior==null||behavior.getClass()!=behaviorClass) {
            if(behavior!=null){Pools.free(behavior);}
            if(behaviorClass!=null){
                behavior=(AbstractEffect) Pools.obtain(behaviorClass);
                behavior.actor=this;
                behavior.load();
            }else{behavior=null;}
        }
    }

    public void dropAfter(float delay, int col) {
        GemMoveAction action = GameRuntime.action(GemMoveAction.class);
        action.distance=col;
        action.gem=this;
        // Retained before the delayed move is queued, so the gem is held during the delay as well.
        retain();
        addDelayedAction(delay,action);
    }

    public void fadeOut(float delay) {
        retain();
        addDelayedAction(delay,GameRuntime.action(GemWaitAction.class));
    }

    public void swapWith(float delay, Gem other, HashSet<Gem> action) {
        if(hasAllFlags(STATE_CHECKING)||!BoosterUtils.isAnimatedType (this)){return;}
        setFlag(STATE_CHECKING);
        GemCheckAction runnable = GameRuntime.action(GemCheckAction.class);
        runnable.partner=other;
        if(other!=null){
            // The partner is retained too, because the check action keeps a reference to it.
            other.retain();
            runnable.init(this,other.color,other.type,action);
        }else{
            // With no partner, the action gets color 7 and type 31 in place of a partner's values.
            runnable.init(this,  7, 31, action);
        }
        if(delay>0){addDelayedAction(delay, runnable);}else{addAction(runnable);}
    }

    public void swapNow(Gem other) {
        swapWith(0,other,null);
    }

    // The same members under the names other callers use.
    public void trigger(Gem other) {
        swapNow(other);
    }

    public void fireAt(float delay, Gem other, HashSet<Gem> set) {
        swapWith(delay, other, set);
    }

    public boolean isRemoved() {
        return isRemoving();
    }

    public boolean hasFlag(int flag) {
        return hasAnyFlag(flag);
    }

    public void setCandy(int type) {
        setType(type);
    }

    public void setKind(int color) {
        setColorIndex(color);
    }

    public float x() {
        return getX();
    }

    public float y() {
        return getY();
    }

    /**
     * Returns getRow(), which reads cell.column.
     */
    public int getCol() {
        return getRow();
    }

    public void setMatched(boolean matched) {
        setRemoving(matched);
    }

    public void explode(float delay, int col) {
        dropAfter(delay, col);
    }

    public void setSwapping(boolean swapping) {
        setHighlighted(swapping);
    }

    public void setBusy(boolean busy) {
        setSelected(busy);
    }

    public void changeColor(int color) {
        setColorIndex(color);
    }

    public void setTarget(GemRef holder) {
        setEffect(holder);
    }
}
