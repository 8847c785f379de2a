/*
 * Finds every straight run of three or more equal-coloured playable gems on an 8-by-8 board, joins
 * runs that share a gem into one pooled group, and clears each group that holds a flagged or
 * marked gem. During the scan, a gem's listener field records its group, which is how a horizontal
 * run finds and absorbs a vertical run it crosses. Groups of exactly three clear with a simple
 * animation and score. Larger groups are laid out in the group's own grids to decide which cells
 * become specials, and the remaining non-simple gems fly to the nearest such cell. Gems next to
 * any cleared gem get an outward velocity push, and every listener is set back to null before its
 * group is freed.
 */
package game.board2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pools;

import app.ads.GameApp;
import app.ads.GameConfig;
import app.game.assets.SoundManager;
import game.board.GameBoardStage;
import app.boosters.BoosterUtils;
import app.game.effects.items.SpecialEffects;
import app.match.gem.board.Gem;
import game.stage.rules.StageRules;
import app.board.render.Board;
import app.board.render.Tile;

import com.zentafen.three.game.screens.GamePlayScreen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.runtime.GameRuntime;

import java.lang.reflect.Array;
import java.util.HashSet;

public class MatchResolver {
   /**
    * Indexed [column][row] and refilled at the start of each resolve; resolve indexes it from 0 to
    * 7 in both directions, so both grid sizes must be at least 8.
    */
   public final boolean[][] matched;
   /**
    * Unordered libGDX array of groups waiting to be processed; removeValue may move the last
    * element into the gap, so processing order is not scan order. It is empty again when resolve
    * returns normally.
    */
   public final com.badlogic.gdx.utils.Array<BoardModel> groups;
   public final Board board;

   public MatchResolver(Board board) {
      this.matched = (boolean[][])Array.newInstance(Boolean.TYPE, new int[]{GameConfig.GRID_COLUMNS, GameConfig.GRID_ROWS});
      this.groups = new com.badlogic.gdx.utils.Array<>(false, 16);
      this.board = board;
   }

   public void resolve() {
      for (int col = 0; col < 8; ++col) {
         for (int row = 0; row < 8; ++row) {
            this.matched[col][row] = GameBoardStage.isPlayable(this.board.tileAt(col, row));
         }
      }

      // runs along the second index
      for (int col = 0; col < 8; ++col) {
         int row = 0;
         // Runs that start after row 5 cannot reach three. After the inner scan, row already
         // points at the first cell past the run, hence the continue without ++row. Example:
         // colours A,A,A,B at rows 2 to 5 leave row at 5 and length at 3, so the group takes rows
         // 5-3=2, 3 and 4.
         while (row <= 5) {
            if (this.matched[col][row]) {
               int color = this.board.tileAt(col, row).gem.color;
               int length = 1;
               while (++row < 8 && this.matched[col][row] && this.board.tileAt(col, row).gem.color == color) {
                  ++length;
               }

               if (length >= 3) {
                  BoardModel group = BoardModel.obtain();
                  this.groups.add(group);

                  for (; length > 0; --length) {
                     Gem gem = this.board.tileAt(col, row - length).gem;
                     // A gem that already has a group keeps it and is not added here.
                     if (gem.listener == null) {
                        gem.listener = group;
                        group.actors.add(gem);
                     }
                  }
               }
               continue;
            }
            ++row;
         }
      }

      // runs along the first index; gems that already belong to a group merge it into the new one
      for (int row = 0; row < 8; ++row) {
         int col = 0;
         while (col <= 5) {
            if (this.matched[col][row]) {
               int color = this.board.tileAt(col, row).gem.color;
               int length = 1;
               while (++col < 8 && this.matched[col][row] && this.board.tileAt(col, row).gem.color == color) {
                  ++length;
               }

               if (length >= 3) {
                  BoardModel group = BoardModel.obtain();
                  this.groups.add(group);

                  for (; length > 0; --length) {
                     Gem gem = this.board.tileAt(col - length, row).gem;
                     // Example: a vertical run V covers (0,0),(0,1),(0,2) and a horizontal run
                     // covers (0,0),(1,0),(2,0). At (0,0), V is dropped from groups and its three
                     // gems move into the new group, then (1,0) and (2,0) join, giving five gems.
                     // Later gems already in the new group meet existing == group and are skipped,
                     // so no gem is added twice.
                     BoardModel existing = gem.listener;
                     if (existing != null) {
                        if (existing != group) {
                           this.groups.removeValue(existing, true);
                           BoardModel merged = gem.listener;
                           // merged is the same object as existing, which already differs from
                           // group, so this check only guards that invariant.
                           if (merged == group) {
                              throw new AssertionError();
                           }

                           for (Gem member : merged.actors) {
                              member.listener = group;
                              group.actors.add(member);
                           }

                           // The absorbed group goes back to the pool once its members point at
                           // the new group.
                           Pools.free(merged);
                        }
                     } else {
                        gem.listener = group;
                        group.actors.add(gem);
                     }
                  }
               }
               continue;
            }
            ++col;
         }
      }

      while (this.groups.size > 0) {
         BoardModel group = this.groups.pop();
         // Every group starts from a run of at least three and merging only adds gems, so a
         // smaller group means the scan's invariant was broken.
         if (group.actors.size() < 3) {
            throw new AssertionError();
         }

         // ready means some gem passes hasAllFlags(2); marked is only searched for when no gem
         // does.
         group.ready = false;
         for (Gem gem : group.actors) {
            if (gem.hasAllFlags(2)) {
               group.ready = true;
               break;
            }
         }

         boolean marked = false;
         if (!group.ready) {
            for (Gem gem : group.actors) {
               if (gem.isMarked()) {
                  marked = true;
                  break;
               }
            }
         }

         // groups without flagged or marked gems are only released
         if (group.ready || marked) {
            // A three-gem group is always one straight run, because a merge of two crossing runs
            // yields at least five gems, so it skips the layout analysis. Its score starts at
            // bonusForLevel(3) plus computeBonus, then adds bonusForResult for each gem.
            if (group.actors.size() == 3) {
               int bonus = StageRules.computeBonus(3, group.ready);
               int score = StageRules.bonusForLevel(3) + bonus;

               for (Gem gem : group.actors) {
                  int gained;
                  // In Arcade mode, a gem with a collect target triggers the arcade blast over the
                  // whole group and uses the arcade hit delay instead of the plain clear.
                  if (GameApp.shaderPool.mode == GameMode.Arcade && SpecialEffects.hasCollectTarget(gem)) {
                     SpecialEffects.runArcadeBlast(group.actors, gem);
                     gem.cell.applyHit(BoardModel.arcadeHitDelay);
                     gem.cell.propagateToNeighbours(BoardModel.arcadeHitDelay, gem);
                     gained = StageRules.bonusForResult(gem);
                  } else {
                     if (!BoosterUtils.isCandidate(gem)) {
                        float zoom = BoardModel.zoomFactor;
                        float growTime = BoardModel.strokeScale;
                        float arc = BoardModel.arcRatio;
                        // Timeline: grow to zoom over growTime, wait growTime, shrink to arc over
                        // padScale, wait offsetBase, then fade out over offsetY.
                        gem.addAction(Actions.sequence(Actions.scaleTo(zoom, zoom, growTime, Interpolation.pow3In), Actions.delay(growTime, Actions.scaleTo(arc, arc, BoardModel.padScale, Interpolation.pow3)), Actions.delay(BoardModel.offsetBase, Actions.alpha(0.0F, BoardModel.offsetY, Interpolation.pow3In))));
                     }

                     gem.fadeOut(BoardModel.gapScale);
                     gem.cell.applyHit(BoardModel.sizeScale);
                     gem.cell.propagateToNeighbours(BoardModel.sizeScale, gem);
                     gem.setTarget(null);
                     gem.setRemoving(true);
                     gained = StageRules.bonusForResult(gem);
                  }

                  score += gained;
               }

               Gem middle = group.actors.get(1);
               middle.getCenterX();
               middle.getCenterY();
               StageRules.addScoreToMode(score);
               SoundManager.playSound(48);
            } else {
               // Bounding box of the group, with getRow() as x and getColumn() as y; the group's
               // cells, lineCounts and counters grids all use this [getRow()][getColumn()] order.
               int minX = GameConfig.GRID_COLUMNS;
               int minY = GameConfig.GRID_ROWS;
               int maxX = -1;
               int maxY = -1;

               for (Gem gem : group.actors) {
                  int gemX = gem.getRow();
                  minX = Math.min(gemX, minX);
                  maxX = Math.max(gemX, maxX);
                  int gemY = gem.getColumn();
                  minY = Math.min(gemY, minY);
                  maxY = Math.max(gemY, maxY);
                  group.cells[gem.getRow()][gem.getColumn()] = gem;
               }

               // Last start index from which a run of three still fits inside the box; for
               // example, maxX 6 gives 4.
               int lastStartX = maxX + 1 - 3;
               int lastStartY = maxY + 1 - 3;

               // count the runs each cell belongs to
               for (int x = minX; x <= maxX; ++x) {
                  for (int y = minY; y <= lastStartY; ++y) {
                     if (group.cells[x][y] != null) {
                        int length = 1;
                        // The inner scan leaves y on the first empty cell or past maxY, and the
                        // for loop's ++y then skips it; that is harmless because such a cell
                        // cannot start a run.
                        while (++y <= maxY && group.cells[x][y] != null) {
                           ++length;
                        }

                        if (length >= 3) {
                           for (; length > 0; --length) {
                              // In one direction a cell belongs to at most one run, so a count of
                              // 2 can only come from one run in each direction.
                              ++group.lineCounts[x][y - length];
                           }
                        }
                     }
                  }
               }

               for (int y = minY; y <= maxY; ++y) {
                  for (int x = minX; x <= lastStartX; ++x) {
                     if (group.cells[x][y] != null) {
                        int length = 1;
                        while (++x <= maxX && group.cells[x][y] != null) {
                           ++length;
                        }

                        if (length >= 3) {
                           for (; length > 0; --length) {
                              ++group.lineCounts[x - length][y];
                           }
                        }
                     }
                  }
               }

               // a cell on two crossing runs becomes a special
               for (int x = minX; x <= maxX; ++x) {
                  for (int y = minY; y <= maxY; ++y) {
                     if (group.lineCounts[x][y] == 2) {
                        group.counters[x][y] = 1;
                     } else {
                        group.counters[x][y] = 0;
                     }
                     // Resetting lineCounts leaves that grid all zero for the next group, while
                     // counters is rewritten for every cell of the box.
                     group.lineCounts[x][y] = 0;
                  }
               }

               // Worked score for an L of two three-gem runs: computeBonus(5, ready), plus
               // bonusForLevel(3) once per run, plus bonusForResult for each of the five gems
               // below.
               int score = StageRules.computeBonus(group.actors.size(), group.ready);

               // runs longer than three place a special on their best cell
               for (int x = minX; x <= maxX; ++x) {
                  for (int y = minY; y <= lastStartY; ++y) {
                     if (group.cells[x][y] != null) {
                        int length = 1;
                        while (++y <= maxY && group.cells[x][y] != null) {
                           ++length;
                        }

                        if (length >= 3) {
                           // Only runs longer than three pick a cell, and a later run whose best
                           // cell is the same overwrites the earlier counter, including a
                           // crossing's 1. Vertical runs write 2 for length 4 and 4 for anything
                           // longer.
                           if (length > 3) {
                              Gem best = group.findBestCell(x, x, y - length, y - 1);
                              if (best != null) {
                                 group.counters[best.getRow()][best.getColumn()] = length == 4 ? 2 : 4;
                              }
                           }
                           score += StageRules.bonusForLevel(length);
                        }
                     }
                  }
               }

               for (int y = minY; y <= maxY; ++y) {
                  for (int x = minX; x <= lastStartX; ++x) {
                     if (group.cells[x][y] != null) {
                        int length = 1;
                        while (++x <= maxX && group.cells[x][y] != null) {
                           ++length;
                        }

                        if (length >= 3) {
                           if (length > 3) {
                              Gem best = group.findBestCell(x - length, x - 1, y, y);
                              if (best != null) {
                                 // Horizontal runs write 3 for length 4 and 4 for anything longer.
                                 group.counters[best.getRow()][best.getColumn()] = length == 4 ? 3 : 4;
                              }
                           }
                           score += StageRules.bonusForLevel(length);
                        }
                     }
                  }
               }

               // One set from SetPool is shared by every createSpecial and swapWith call for this
               // group.
               HashSet affected = SetPool.acquire();

               for (int x = minX; x <= maxX; ++x) {
                  for (int y = minY; y <= maxY; ++y) {
                     Gem gem = group.cells[x][y];
                     if (gem != null) {
                        gem.setRemoving(true);
                        boolean simple = BoosterUtils.isSimpleType(gem.type);
                        int special = group.counters[x][y];
                        if (special != 0) {
                           // The gem is retained because createSpecial only runs after
                           // specialDelay has passed.
                           gem.retain();
                           gem.addDelayedAction(BoardModel.specialDelay, GameRuntime.run(() -> BoardModel.createSpecial(gem, special, affected)));
                        } else if (!simple) {
                           // fly towards the nearest cell that turns into a special
                           Actor target = null;
                           int distance = 1;
                           // Searches outward by distance along the four step directions, inside
                           // the box only, for a cell with a nonzero counter. A gem with none in
                           // line within seven steps hits the AssertionError, so each such gem
                           // must share a row or column of the box with a special cell.
                           while (target == null) {
                              if (distance >= 8) {
                                 throw new AssertionError();
                              }

                              int dir = 0;
                              while (dir < 4) {
                                 int targetX = BoardModel.stepX[dir] * distance + x;
                                 int targetY = BoardModel.stepY[dir] * distance + y;
                                 if (targetX < minX || targetX > maxX || targetY < minY || targetY > maxY || group.counters[targetX][targetY] == 0) {
                                    ++dir;
                                    continue;
                                 }

                                 Gem source = group.cells[targetX][targetY];
                                 com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect effect = BoosterUtils.debrisPool.obtain();
                                 effect.reset(true);
                                 effect.setPosition(source.getCenterX(), source.getCenterY());
                                 GamePlayScreen.instance.particleEffects.addEffect(effect);
                                 target = source;
                                 break;
                              }

                              ++distance;
                           }

                           float dx = Math.abs(target.getX() - gem.getX());
                           float halfTile = GameConfig.TILE_SIZE / 2.0F;
                           float scaleX = 1.0F;
                           float scaleY = 0.8F;
                           // Stretch along the travel axis: more than half a tile apart in x gives
                           // 1.2 by 0.8, otherwise more than half a tile in y gives 0.8 by 1.2,
                           // otherwise no stretch.
                           if (dx > halfTile) {
                              scaleX = 1.2F;
                           } else if (Math.abs(target.getY() - gem.getY()) > GameConfig.TILE_SIZE / 2.0F) {
                              scaleX = 0.8F;
                              scaleY = 1.2F;
                           } else {
                              scaleY = 1.0F;
                           }

                           gem.addAction(Actions.parallel(Actions.scaleTo(scaleX, scaleY, BoardModel.bounceRatio), Actions.moveTo(target.getX(), target.getY(), BoardModel.delta, Interpolation.pow2In)));
                           gem.fadeOut(BoardModel.fadeRatio);
                        }

                        // The hit, neighbour propagation, swapWith and scoring apply to every gem
                        // in the box, whether it becomes a special or not.
                        gem.cell.applyHit(BoardModel.bounceRatio);
                        gem.cell.propagateToNeighbours(BoardModel.bounceRatio, gem);
                        gem.swapWith(BoardModel.bounceRatio, null, affected);
                        score += StageRules.bonusForResult(gem);
                     }
                  }
               }

               // The box is emptied so group.cells starts clear the next time this pooled group is
               // used.
               for (int x = minX; x <= maxX; ++x) {
                  for (int y = minY; y <= maxY; ++y) {
                     group.cells[x][y] = null;
                  }
               }

               float tileSize = GameConfig.TILE_SIZE;
               int firstColor = group.actors.get(0).color;
               StageRules.addScoreToMode(score);
               SoundManager.playSound(49);
            }

            // push the active neighbours away from every cleared gem
            for (int index = 0; index < group.actors.size(); ++index) {
               Actor origin = group.actors.get(index);
               Gem gem = group.actors.get(index);
               // A fresh set per cleared gem removes duplicates among its four neighbours, but a
               // gem beside two cleared gems is still pushed twice, once per origin.
               HashSet<Gem> neighbours = new HashSet<>();
               Tile cell = gem.cell;
               if (cell != null) {
                  Board cellBoard = cell.board;
                  if (cellBoard.isOpen(cell.column, cell.row - 1) && cellBoard.tileAt(cell.column, cell.row - 1).gem != null) {
                     neighbours.add(cellBoard.tileAt(cell.column, cell.row - 1).gem);
                  }

                  if (cellBoard.isOpen(cell.column - 1, cell.row) && cellBoard.tileAt(cell.column - 1, cell.row).gem != null) {
                     neighbours.add(cellBoard.tileAt(cell.column - 1, cell.row).gem);
                  }

                  if (cellBoard.isOpen(cell.column + 1, cell.row) && cellBoard.tileAt(cell.column + 1, cell.row).gem != null) {
                     neighbours.add(cellBoard.tileAt(cell.column + 1, cell.row).gem);
                  }

                  if (cellBoard.isOpen(cell.column, cell.row + 1) && cellBoard.tileAt(cell.column, cell.row + 1).gem != null) {
                     neighbours.add(cellBoard.tileAt(cell.column, cell.row + 1).gem);
                  }
               }

               // Gems of the same group are being cleared too, so they are not pushed.
               neighbours.removeAll(group.actors);

               for (Gem neighbour : neighbours) {
                  if (neighbour.isActive()) {
                     float neighbourX = neighbour.getX();
                     float neighbourY = neighbour.getY();
                     // Adds a vector of length 30 pointing from the cleared gem to the neighbour;
                     // for example, a neighbour 80 units to the right gains (80/80*30, 0) = (30,
                     // 0).
                     float distance = (float)Math.sqrt((neighbourY - origin.getY()) * (neighbourY - origin.getY()) + (neighbourX - origin.getX()) * (neighbourX - origin.getX()));
                     neighbour.velocityX += (neighbourX - origin.getX()) / distance * 30.0F;
                     neighbour.velocityY += (neighbourY - origin.getY()) / distance * 30.0F;
                  }
               }
            }
         }

         // Clearing every listener lets the next resolve start with unclaimed gems, which the null
         // check in the first pass depends on.
         while (group.actors.size() > 0) {
            group.actors.pop().listener = null;
         }

         // The group returns to the pool only after none of its gems point at it.
         Pools.free(group);
      }
   }
}
