package unnamed;

import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.n;
import com.ea.sdk.o;

class GameScreen {
   public static int counter;
   private static boolean selectionOverridden;
   public static com.ea.sdk.j textBuffer;
   public static int currentState;
   private static byte[] screenData;
   private static int readPos;
   private static int spriteTableOffset;
   public static int itemRangeStart;
   public static int itemRangeEnd;
   public static com.ea.sdk.j currentText;
   public static o activeGraphics;
   public static Sprite[] sprites;
   private static int scrollPos;
   private static int scrollTotal;
   private static int scrollStep;
   public static int[] configValues;
   public static int[] varArray;
   private static byte[] varLimits;
   private static int cursorIndex;
   private static int cursorEnabled;
   private static int scriptOffset;
   private static int returnScreen;
   public static int currentIndex;
   public static int screenOption;
   // [0] selection, [1] selected value, [2] max selection, [4] value table offset,
   // [5]..[9] the same for the paged list
   private static int[] stack = new int[10];
   private static boolean loaded;
   private static com.ea.sdk.h textMeasurer;
   private static o headerGraphics;
   private static int headerHeight;
   private static int[] pixelBuffer;
   private static int cachedSpriteIndex;
   private static int cachedFrame;
   public static int iconIndex = 0;
   public static int iconFrame = 0;
   public static int language = -1;
   private static com.ea.sdk.j textStore = new com.ea.sdk.j();
   private static String appVersion;
   public static int selectedMode = 0;
   public static String[] languageSuffixes = new String[]{"_en", "_fr", "_it", "_de", "_es"};
   public static char[] firstNameChars;
   public static char[] lastNameChars;
   public static char[] teamNameChars;
   public static char[] firstNameEdit;
   public static char[] lastNameEdit;
   public static char[] teamNameEdit;
   public static int visibleLines;
   public static int homeScore;
   public static int awayScore;
   public static byte formation;
   public static byte homeTeam;
   public static byte awayTeam;
   public static byte selectedPlayer;
   public static byte league;
   public static byte round;
   public static byte skillLevel;
   public static int[] matchStats;
   public static short[] roundScoresHome;
   public static short[] roundScoresAway;
   public static char[] separatorChar;
   public static int[] fixtures;
   public static int[][] groupTable;
   public static byte[] trophies;
   public static int season;
   public static byte cupStage;
   public static byte cupRound;
   private static int[] rankings;

   private static int handleMenuInput(int keys) {
      int[] actions = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
      int actionCount = 0;
      if (scriptOffset > 0) {
         readPos = scriptOffset;
         int eventPending = 0;
         int eventId = 0;
         int nextScreen = -1;
         int handledKeys = 0;
         // packed cursor steps for the four directions, key rule in the top byte
         int cursorSteps = readScriptWord();
         int keyRule = cursorSteps >> 24 & 255;

         for(int remaining = readScriptByte(); remaining > 0; remaining -= 2) {
            int opcode = readScriptByte();
            int operand = readScriptByte();
            int target = 0;
            if ((opcode & 128) != 0) {
               int condVar = readScriptByte();
               target = readScriptByte();
               remaining -= 2;
               if (varArray[condVar] == 0) {
                  operand = target;
               }
            }

            int command = opcode & 15;
            int keyBit = opcode >> 4 & 7;
            if (command == 7 || command == 9 || command == 8) {
               target = readScriptByte();
               --remaining;
            }

            if ((keys & 1 << keyBit) != 0) {
               switch(command) {
               case 0:
                  startTransition(true);
                  // falls through
               case 1:
                  returnScreen = currentIndex;
                  nextScreen = operand;
                  break;
               case 2:
                  startTransition(true);
                  // falls through
               case 3:
                  nextScreen = returnScreen;
                  break;
               case 4:
                  varArray[operand]++;
                  if (varArray[operand] >= (varLimits[operand] & 63)) {
                     if ((varLimits[operand] & 128) == 0) {
                        varArray[operand] = (varLimits[operand] & 63) - 1;
                     } else {
                        varArray[operand] -= varLimits[operand] & 63;
                     }
                  }

                  refreshScreen(currentIndex, 0);
                  break;
               case 5:
                  varArray[operand]--;
                  if (varArray[operand] < 0) {
                     if ((varLimits[operand] & 128) == 0) {
                        varArray[operand] = 0;
                     } else {
                        varArray[operand] = (varLimits[operand] & 63) - 1;
                     }
                  }

                  refreshScreen(currentIndex, 0);
                  break;
               case 6:
                  eventPending = 1;
                  eventId = operand;
                  startTransition(true);
                  break;
               case 7:
               case 8:
               case 9:
                  configValues[target] = operand;
                  break;
               case 10:
                  actions[actionCount++] = operand;
                  break;
               default:
                  break;
               }

               handledKeys |= 1 << keyBit;
            }
         }

         if (actionCount > 0) {
            int screen = currentIndex;

            for(int index = 0; index < actionCount; ++index) {
               runScreenAction(currentState, screen, keys, actions[index]);
            }
         }

         if (keyRule != 255) {
            keys = processScreenKeys(currentState, currentIndex, keys, keyRule);
         }

         keys &= ~handledKeys;
         if (nextScreen >= 0) {
            changeScreen(nextScreen);
         }

         if (eventPending != 0) {
            triggerEvent(currentState, eventId);
            return keys;
         }

         if (cursorEnabled != 0) {
            int oldCursor = cursorIndex;
            int direction = 0;
            if ((keys & 4) != 0) {
               cursorIndex += cursorSteps << 26 >> 26;
               direction = 4;
            } else if ((keys & 8) != 0) {
               cursorIndex += cursorSteps << 20 >> 26;
               direction = 8;
            } else if ((keys & 1) != 0) {
               cursorIndex += cursorSteps << 14 >> 26;
               direction = 1;
            } else if ((keys & 2) != 0) {
               cursorIndex += cursorSteps << 8 >> 26;
               direction = 2;
            }

            selectionOverridden = false;
            cursorIndex = adjustCursor(currentState, currentIndex, oldCursor, cursorIndex, direction);
            if (!selectionOverridden && stack[7] > 0) {
               if (cursorIndex >= itemRangeStart && cursorIndex < itemRangeEnd) {
                  int itemPos = screenData[stack[9] + (cursorIndex - itemRangeStart) * 2 + 0] & 255 | (screenData[stack[9] + (cursorIndex - itemRangeStart) * 2 + 1] & 255) << 8;

                  // scroll the page until the selected item is visible
                  while (itemPos < stack[6] && stack[5] > 0) {
                     stack[5]--;
                     stack[6] = screenData[stack[9] + stack[5] * 2 + 0] & 255 | (screenData[stack[9] + stack[5] * 2 + 1] & 255) << 8;
                  }

                  while (itemPos > stack[6] + stack[8] && stack[5] < stack[7]) {
                     stack[5]++;
                     stack[6] = screenData[stack[9] + stack[5] * 2 + 0] & 255 | (screenData[stack[9] + stack[5] * 2 + 1] & 255) << 8;
                  }
               }

               if (stack[5] > 0) {
                  varArray[253] = 1;
               } else {
                  varArray[253] = 0;
               }

               if (stack[5] < stack[7]) {
                  varArray[254] = 1;
               } else {
                  varArray[254] = 0;
               }
            }
         }
      }

      if (stack[7] < 0) {
         if ((keys & 4) != 0) {
            scrollPos -= scrollStep;
            if (scrollPos < 0) {
               scrollPos = 0;
            }
         }

         if ((keys & 8) != 0 && scrollPos + scrollStep < scrollTotal) {
            scrollPos += scrollStep;
         }

         if (scrollTotal > 1) {
            if (scrollPos > 0) {
               varArray[253] = 1;
            } else {
               varArray[253] = 0;
            }

            if (scrollPos + scrollStep < scrollTotal) {
               varArray[254] = 1;
            } else {
               varArray[254] = 0;
            }
         }
      }

      moveListSelection(keys, 1, 0);
      if (cursorEnabled == 0 && currentIndex != 41 && currentIndex != 21 && currentIndex != 22 && currentIndex != 23) {
         moveListSelection(keys, 4, 5);
         if (stack[7] > 0) {
            if (stack[5] > 0) {
               varArray[253] = 1;
            } else {
               varArray[253] = 0;
            }

            if (stack[5] < stack[7]) {
               varArray[254] = 1;
            } else {
               varArray[254] = 0;
            }
         }
      }

      return keys;
   }

   private static void moveListSelection(int keys, int decreaseKey, int base) {
      if (stack[base + 2] > 0) {
         if ((keys & decreaseKey) != 0) {
            stack[base + 0]--;
            if (stack[base + 0] < 0) {
               stack[base + 0] = 0;
            }
         }

         // the increase key is the bit above the decrease key
         if ((keys & decreaseKey + decreaseKey) != 0) {
            stack[base + 0]++;
            if (stack[base + 0] > stack[base + 2]) {
               stack[base + 0] = stack[base + 2];
            }
         }

         stack[base + 1] = screenData[stack[base + 4] + stack[base + 0] * 2 + 0] & 255 | (screenData[stack[base + 4] + stack[base + 0] * 2 + 1] & 255) << 8;
      }

   }

   private static boolean toggleHelpScreen() {
      int target = -1;
      switch(currentState) {
      case 1:
         switch(currentIndex) {
         case 0:
         case 2:
            target = 59;
            break;
         case 59:
            target = 0;
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }

      if (target == -1) {
         return false;
      }
      changeScreen(target);
      return true;
   }

   private static boolean loadSettings() {
      int failed = 0;

      try {
         byte[] data = com.ea.sdk.g.e(0);
         if (data != null) {
            int index = 0;

            for(int offset = 0; index < 32; offset += 4) {
               configValues[index] = bytesToInt(data, offset);
               ++index;
            }

            language = configValues[0];
            Log.log(new StringBuffer().append("Loaded language ").append(language).toString());
            GameMain.setSoundMute(configValues[1] == 0);
            GameMain.setSoundEnabled(configValues[2] == 0);
         } else {
            failed = 1;
         }
      } catch (Exception e) {
         failed = 1;
      }

      Object released = null;
      return failed == 0;
   }

   private static int bytesToInt(byte[] data, int offset) {
      return (data[offset + 0] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8
            | data[offset + 3] << 0 & 255;
   }

   public static boolean saveSettings() {
      int failed = 0;
      byte[] data = new byte[128];
      configValues[0] = language;
      configValues[1] = GameMain.isSoundPlaying() ? 0 : 1;
      configValues[2] = GameMain.isSoundEnabled() ? 0 : 1;
      int index = 0;

      for(int offset = 0; index < 32; offset += 4) {
         intToBytes(data, offset, configValues[index]);
         ++index;
      }

      try {
         com.ea.sdk.g.a(0, data);
      } catch (Exception e) {
         failed = 1;
      }

      return failed == 0;
   }

   private static void intToBytes(byte[] data, int offset, int value) {
      data[offset + 0] = (byte)(value >> 24 & 255);
      data[offset + 1] = (byte)(value >> 16 & 255);
      data[offset + 2] = (byte)(value >> 8 & 255);
      data[offset + 3] = (byte)(value >> 0 & 255);
   }

   public static void prepareDialog(int fontIndex, int textId) {
      if (headerHeight == 0) {
         activeGraphics = headerGraphics;
         activeGraphics.d(0, 0, 240, 32);
         activeGraphics.a(0);
         activeGraphics.c(0, 0, 240, 32);
         currentText = getText(0, textId, 0);
         int length = currentText.d();
         drawText(120, 0, fontIndex, currentText, 0, length, 0, 255, 17);
         headerHeight = (screenData[spriteTableOffset + fontIndex * 6 + 1] & 255) + screenData[spriteTableOffset + fontIndex * 6 + 4];
      }

   }

   public static void drawProgressBar(o graphics, int progress, int total) {
      int barY = 288;
      graphics.d(0, 0, 240, 320);
      graphics.a(16777215);
      if (headerHeight > 0) {
         graphics.a(textMeasurer, 0, barY, 20);
      }

      graphics.b(58, barY + 2 + headerHeight, 123, 5);
      if (progress > 0) {
         if (progress > total) {
            progress = total;
         }

         int width = 120 * progress / total;
         graphics.c(60, barY + 4 + headerHeight, width, 2);
      }

   }

   private static boolean selectLanguage(int defaultLanguage) {
      boolean selected = false;

      try {
         com.ea.sdk.g.a(n.a("/hdr", null, 0));
         int chosen = com.ea.sdk.g.d(defaultLanguage);
         // a negative result marks a language picked by the user
         if (chosen < 0) {
            chosen = -1 - chosen;
            selected = true;
         }

         configValues[0] = language = chosen;
         com.ea.sdk.g.c(chosen);
         Log.log(new StringBuffer().append("Lang ").append(chosen).append(" sel ").append(selected).toString());
         com.ea.sdk.g.b(1);
         com.ea.sdk.g.a(chosen, 1, textStore);
      } catch (Exception e) {
      }

      return selected;
   }

   private static void selectSprite(int index) {
      selectSpriteFrame(index, 0);
   }

   private static void selectSpriteFrame(int index, int frame) {
      if (index != cachedSpriteIndex || frame != cachedFrame) {
         sprites[screenData[spriteTableOffset + index * 6] & 255].getFrameImage(frame);
         cachedSpriteIndex = index;
         cachedFrame = frame;
      }

   }

   public static Object[] getIconImages() {
      spriteTableOffset = screenData[8] & 255 | (screenData[9] & 255) << 8;
      Object[] images = new Object[5];
      images[0] = sprites[screenData[spriteTableOffset + iconIndex * 6] & 255].getFrameImage(iconFrame);
      images[1] = images[0];
      images[2] = sprites[screenData[spriteTableOffset + iconIndex * 6] & 255].getFrameImage(1);
      images[3] = images[0];
      images[4] = images[1];
      return images;
   }

   public static void initSeparatorChar() {
      currentText = getText(0, 412, 0);
      separatorChar = new char[1];
      if (currentText.d() == 0) {
         separatorChar[0] = ' ';
      } else {
         separatorChar[0] = currentText.b(0);
      }

   }

   private static int loadOnCreate(int stage, int result) {
      pixelBuffer = new int[76800];
      loaded = true;
      Log.log(new StringBuffer().append("load on create in").append(stage).toString());
      switch(stage) {
      case 1: {
         int loadStep = 0;
         String version = SDKMIDlet.a("MIDlet-Version");
         if (version != null) {
            appVersion = version;
         }

         cupStage = 0;
         cupRound = 0;
         fixtures = new int[40];
         groupTable = new int[5][8];
         roundScoresHome = new short[8];
         roundScoresAway = new short[8];
         GameState.displayPlayerName = new byte[11];
         formation = 5;
         homeTeam = 29;
         awayTeam = 28;
         league = GameState.leagueCount;
         round = 0;
         homeScore = 0;
         awayScore = 0;
         skillLevel = 9;
         season = 0;
         matchStats = new int[4];
         trophies = new byte[7];

         for(int index = 0; index < 7; ++index) {
            trophies[index] = 0;
         }

         selectedPlayer = -1;
         firstNameChars = new char[18];
         firstNameEdit = new char[18];
         lastNameChars = new char[18];
         lastNameEdit = new char[18];
         teamNameChars = new char[24];
         teamNameEdit = new char[24];
         initSeparatorChar();
         rankings = new int[20];

         for(int index = 0; index < 20; ++index) {
            rankings[index] = 0;
         }
         break;
      }
      default:
         break;
      }

      return result;
   }

   private static void onLeave(int stage) {
      switch(stage) {
      case 1:
         rankings = null;
         break;
      case 2:
         prepareDialog(2, 2);
         break;
      default:
         break;
      }

   }

   private static void updateVisibleLines() {
      if (stack[7] == -1) {
         visibleLines = itemRangeEnd - itemRangeStart;
      } else {
         int lineHeight = screenData[stack[9] + 2 + 0] & 255 | (screenData[stack[9] + 2 + 1] & 255) << 8;
         visibleLines = 1 + (stack[6] + stack[8]) / lineHeight;
      }

   }
}
