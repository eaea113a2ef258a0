/*
 * Draws each screen of the game onto an Android Canvas, using bitmaps from ResourceLoader and
 * state read from static fields of GameView, Plane, GameData and EnemyPlane. The three static
 * sprite helpers turn a position in a 480 by 800 layout space into screen pixels and draw one
 * clipped window of a sprite sheet. drawNumber builds digit strings out of those windows, and
 * drawWrappedText draws text split by GameView.wrapText. Several screen methods also advance
 * animation counters while they draw, such as menuFrame, endTimer, upgradeFrame, typeIndex,
 * frameCounter and scrollOffsets, so animation speed follows how often they are called. The HUD
 * dialogue code also calls GameView.nextWave once a line has been fully typed and held.
 */
package com.brivarix.feiji;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ScreenRenderer {
    /**
     * drawGameHud and drawLoading share this counter. The HUD increments it without bound, while
     * drawLoading wraps it back to 0 at 18, so switching screens changes the HUD's phase of every
     * third step.
     */
    private int frameCounter = 0;
    /**
     * Number of characters revealed in the dialogue block that is currently typing. drawGameHud
     * adds one per call and caps it at the total length of that block's wrapped lines.
     */
    public static int typeIndex;

    /**
     * Indices 0 to 4 follow the upgrade order of itemNames and are picked by
     * GameView.selectedPart. Index 5 is the not-enough-coins message and 6 the success message.
     * ￥ is replaced with the cost before drawing.
     */
    public static final String[] upgradeMessages = {"花费￥金币改造，获得更强大的生命力。", "花费￥金币改造，子弹的破坏力更强。", "花费￥金币改造，让保护盾更加的坚挺。",
            "花费￥金币改造，获得更强大的辅助攻击。", "花费￥金币改造，获得更多的能量收集。", "你的金币不足！", "改造成功"};
    /**
     * Indexed by GameView.popupType - 1 in drawLevelSelect.
     */
    public static final String[] purchaseMessages = {
            "仅需2元立刻获得6枚炸弹！",
            "立刻复活，仅需2元！",
            "2元立刻补充能量秒杀全场！",
            "6元即可永久无限制玩！",
            "2元立刻拥有200金币！",
            "4元立刻拥有1000金币！",
            "6元立刻拥有3000金币！"
    };
    /**
     * These strings are the last three entries of prices (50, 100, 200) in text form.
     */
    public static final String[] coinAmounts = {"50", "100", "200"};
    /**
     * These strings are the first four entries of prices (300, 300, 300, 1000) in text form.
     */
    public static final String[] priceLabels = {"300", "300", "300", "1000"};
    public static final int[] prices = {300, 300, 300, 1000, 50, 100, 200};
    /**
     * drawTitleScreen indexes this array with GameView.tipIndex, so tipIndex must stay between 0
     * and 10.
     */
    public static final String[] itemDescriptions = {
            "金币是你改造机体需要的资源！",
            "宝石有等级的，注意它们之间的变化，高分就靠它们了。",
            "打爆敌机，能收集到能量。",
            "能量满时，可以切换其他形态！",
            "要注意哦，不同的子弹，对敌人的伤害也是不一样的！",
            "亲，保护盾也是有等级变化的哦~",
            "机体的改造，能让你获得更多的惊喜！",
            "重复获得相同类型的子弹，能让子弹的威力更加的强大。",
            "子弹有三种类型，威力也不一样！",
            "可以到帮助说明中，更加详细的了解游戏操作。",
            "炸弹，能保一命，要在恰当的时机使用哦。"
    };
    /**
     * The order of these five names is also the order of the rows in upgradeDescriptions, of
     * upgradeMessages 0 to 4 and of the five rows drawn by drawWeaponUpgrade.
     */
    public static final String[] itemNames = {"强化机体", "改造攻击", "保护盾", "导弹炮", "能量收集"};
    /**
     * Each row holds one part and each column one level. Only the first row has four filled
     * entries; the other rows end with an empty string.
     */
    public static final String[][] upgradeDescriptions = {
            {"初级强化机体，可增加5点的生命值；", "中级强化机体，可增加10点的生命值；", "高级强化机体，可增加15点的生命值；", "终级强化机体，可增加20点的生命值；"},
            {"初级改造武器，可增加机体武器1点的攻击力；", "高级改造武器，可增加机体武器3点的攻击力；", "终级改造武器，可增加机体武器5点的攻击力；", ""},
            {"打造初级保护半盾，可抵挡2点的生命伤害；", "打造高级保护蓝盾，可抵挡4点的生命伤害；", "打造终极保护光盾，可抵挡6点的生命伤害；", ""},
            {"一级打造导弹炮，可增加2个导弹炮；", "二次打造导弹炮，可增加2个导弹炮；", "三次打造导弹炮，可增加2个导弹炮；", ""},
            {"新手生硬改进能量槽，每次可额外收集1点能量；", "熟手熟练改进能量槽，每次可额外收集2点能量；", "技师完美改进能量槽，每次可额外收集3点能量；", ""}
    };
    /**
     * Help page 0 draws entry 0, page 1 draws entries 1 and 2, and page 2 draws entry 3.
     */
    public static final String[] helpTexts = {
            "游戏使用屏触操作，按住屏幕任意一处，可以获得飞机移动控制权。",
            "每打爆一架敌机能获得一点能量，升级后能获得更多。当能量收集满时，屏触能量条提示的变身按钮，可以自由变身成超级战士。",
            "触碰屏幕右下角的炸弹按钮，可以释放大炸弹技能",
            "宝石有4个等级，红>蓝>绿>黄，它们之间的颜色是可以互相转换的;收集到宝石可以增加变身能量。"
    };
    /**
     * On help page 2 the first three labels sit beside frames 0 to 2 of sprite 113, and the fourth
     * sits beside the coin sprite 110.
     */
    public static final String[] weaponLabels = {"M —— 普通子弹", "S —— 散弹", "L —— 激光", "金币 —— 可以用来改造机体"};
    /**
     * drawCredits and help page 3 draw the first four entries as a column, two text heights apart,
     * and the fifth at x 315 on row six.
     */
    public static final String[] creditLines = {
            "制作公司：示例工作室",
            "客服服务QQ：10000001",
            "游戏交流群：10000002",
            "客服服务邮箱：support@studio.example",
            "@2013 "
    };
    /**
     * drawLoading shows entry (frameCounter / 3) % 6, so each entry stays on screen for three
     * calls.
     */
    public static final String[] loadingTexts = {"loading.", "loading..", "loading...", "loading....", "loading.....", "loading......"};
    /**
     * Values that scrollOffsets is reset to once its last entry drops below -2.
     */
    public static final int[] startOffsets = {1, 2, 3, 4};
    /**
     * Phase of each of the four HUD indicator sprites. Each value counts down every third frame,
     * and a sprite is drawn only while its value is 0, 1 or 2.
     */
    int[] scrollOffsets = {1, 2, 3, 4};

    public ScreenRenderer(Plane plane) {
    }

    /**
     * Scales x and y from the 480 by 800 layout to the real screen, but uses drawWidth,
     * drawHeight, srcX and srcY as raw pixels. The sheet is shifted left and up by srcX and srcY,
     * so its pixel (srcX, srcY) lands at the scaled point, and the clip shows only a drawWidth by
     * drawHeight window. Example: on a 720 by 1200 screen, x 240 and y 400 become 360 and 600.
     */
    public static void drawSprite(Canvas canvas, Paint paint, int spriteId, float x, float y, int drawWidth, int drawHeight, int srcX, int srcY) {
        int screenX = (int) ((GameView.screenWidth * x) / 480.0f);
        int screenY = (int) ((GameView.screenHeight * y) / 800.0f);
        // save and restore keep this clip from limiting later draws on the same canvas.
        canvas.save();
        canvas.clipRect(screenX, screenY, screenX + drawWidth, screenY + drawHeight);
        canvas.drawBitmap(ResourceLoader.bitmaps[spriteId], screenX - srcX, screenY - srcY, paint);
        canvas.restore();
    }

    /**
     * Works like drawSprite but reads from scaledBitmaps and clips to the bitmap's own size, so
     * drawWidth and drawHeight have no effect on the result.
     */
    public static void drawScaledSprite(Canvas canvas, Paint paint, int spriteId, float x, float y, int drawWidth, int drawHeight, int srcX, int srcY) {
        int bitmapWidth = ResourceLoader.scaledBitmaps[spriteId].getWidth();
        int bitmapHeight = ResourceLoader.scaledBitmaps[spriteId].getHeight();
        int screenX = (int) ((GameView.screenWidth * x) / 480.0f);
        int screenY = (int) ((GameView.screenHeight * y) / 800.0f);
        canvas.save();
        canvas.clipRect(screenX, screenY, bitmapWidth + screenX, bitmapHeight + screenY);
        canvas.drawBitmap(ResourceLoader.scaledBitmaps[spriteId], screenX - srcX, screenY - srcY, paint);
        canvas.restore();
    }

    /**
     * Centres a scaledImages sprite inside a drawWidth by drawHeight box whose corner is the
     * scaled x, y. Example: a 160 wide box holding a 120 wide image moves it right by 80 - 60 = 20
     * px. The clip then covers the whole image.
     */
    public static void drawCenteredSprite(Canvas canvas, Paint paint, int spriteId, float x, float y, int drawWidth, int drawHeight, int srcX, int srcY) {
        int spriteWidth = ResourceLoader.scaledImages[spriteId].getWidth();
        int spriteHeight = ResourceLoader.scaledImages[spriteId].getHeight();
        int centerX = (int) ((GameView.screenWidth * x) / 480.0f) + drawWidth / 2 - spriteWidth / 2;
        int centerY = (int) ((GameView.screenHeight * y) / 800.0f) + drawHeight / 2 - spriteHeight / 2;
        canvas.save();
        canvas.clipRect(centerX, centerY, spriteWidth + centerX, spriteHeight + centerY);
        canvas.drawBitmap(ResourceLoader.scaledImages[spriteId], centerX - srcX, centerY - srcY, paint);
        canvas.restore();
    }

    /**
     * Draws value with one sheet cell per digit. Digit d is read from source x d * gap, each cell
     * is gap wide and width tall, and cells are gap + 1 apart. Digits are collected least
     * significant first. A negative value gives zero digits, so nothing is drawn and 0 is
     * returned. An align other than 0, 1 or 2 draws nothing but still returns the digit count.
     */
    public int drawNumber(Canvas canvas, Paint paint, int spriteId, int value, int x, int y, int gap, int width, int align) {
        int digitCount = 0;
        int divisor = value;
        while (divisor > 0) {
            digitCount++;
            divisor /= 10;
        }
        int[] digits;
        int index = 0;
        // Zero is handled on its own because the counting loop finds no digits for it; it is drawn
        // as a single 0.
        if (value != 0) {
            digits = new int[digitCount];
            int remainder = value;
            while (remainder > 0) {
                digits[index] = remainder % 10;
                remainder /= 10;
                index++;
            }
        } else {
            digits = new int[]{0};
            digitCount = 1;
        }
        // Align 0 draws left aligned from x, reading digits back to front so the most significant
        // digit comes first.
        if (align == 0) {
            for (int i = 0; i < digitCount; i++) {
                drawSprite(canvas, paint, spriteId, (float)((gap + 1) * i + x), (float)y, gap, width, digits[digitCount - 1 - i] * gap, 0);
            }
            return digitCount;
        } else if (align == 1) {
            for (int i = 0; i < digitCount; i++) {
                drawSprite(canvas, paint, spriteId, (float)(x - gap - (gap + 1) * i), (float)y, gap, width, digits[i] * gap, 0);
            }
        } else if (align == 2) {
            int startX = x - (digitCount / 2) * (gap + 1);
            if (digitCount % 2 != 0) {
                startX -= gap / 2;
            }
            for (int i = 0; i < digitCount; i++) {
                drawSprite(canvas, paint, spriteId, (float)(startX + i * (gap + 1)), (float)y, gap, width, digits[digitCount - 1 - i] * gap, 0);
            }
        }
        return digitCount;
    }

    /**
     * maxWidth is passed as a positive wrap width. Each later line moves down by the paint's text
     * size from the first baseline y. The return value is the number of lines drawn, so a caller
     * can place text below.
     */
    public int drawWrappedText(Canvas canvas, Paint paint, String text, int x, int y, int maxWidth, int lineHeight) {
        ArrayList lines = GameView.wrapText(Math.abs(0 - maxWidth), text);
        int totalLines = lines.size();
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText((String)lines.get(i), (float)x, y + paint.getTextSize() * i, paint);
        }
        return totalLines;
    }

    public void drawPlaceholder(Canvas canvas, Paint paint) {
        canvas.drawBitmap(ResourceLoader.bitmaps[189], 0.0f, 0.0f, paint);
    }

    /**
     * Draws the title background, the load bar frame and bar, then a tip chosen by
     * GameView.tipIndex.
     */
    public void drawTitleScreen(Canvas canvas, Paint paint) {
        canvas.drawBitmap(ResourceLoader.bitmaps[125], 0.0f, 0.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[123], 99.0f, 492.0f, paint);
        // The load bar has loadingTicks * 33 / 10 tiles, e.g. 33 at a progress of 10. Tile 0 is
        // the left cap at x 104, the last tile is the end cap, and the rest are body tiles 8 px
        // apart. With a single tile only the left cap is drawn, because i == 0 is tested first.
        for (int i = 0; i < (GameView.loadingTicks * 33) / 10; i++) {
            int tileType;
            int tileStep;
            if (i == 0) {
                tileStep = 0;
                tileType = 0;
            } else if (i == ((GameView.loadingTicks * 33) / 10) - 1) {
                tileStep = 8;
                tileType = 2;
            } else {
                tileStep = 8;
                tileType = 1;
            }
            drawSprite(canvas, paint, 124, (float)((i * tileStep) + 104), 496.0f, 17, 48, tileType * 17, 0);
        }
        // The tip is wrapped at 290 px and drawn at screen pixels 93, 400, not in layout units.
        drawWrappedText(canvas, GameView.whiteTextPaint, itemDescriptions[GameView.tipIndex], 93, 400, 290, 180);
    }

    /**
     * Draws a "left / right" pair such as a level and its maximum. The left number is right
     * aligned just before center, the right number is left aligned just after it, and the
     * separator comes from the eleventh cell, at source x gap * 10, after the ten digits. Example:
     * center 330 and gap 13 end the left value at 325, put the separator at 324 and start the
     * right value at 335.
     */
    public void drawSpriteRow(Canvas canvas, Paint paint, int spriteId, int leftValue, int rightValue, int center, int y, int gap, int width) {
        drawNumber(canvas, paint, spriteId, leftValue, center - ((gap / 2) - 1), y, gap, width, 1);
        drawNumber(canvas, paint, spriteId, rightValue, center + ((gap / 2) - 1), y, gap, width, 0);
        drawSprite(canvas, paint, spriteId, (float)(center - (gap / 2)), (float)y, gap, width, gap * 10, 0);
    }

    /**
     * Draws the start menu background, logo, the three buttons, a blinking image, the two sound
     * toggles and an image shown only when there is a network.
     */
    public void drawStartMenu(Canvas canvas, Paint paint) {
        canvas.drawBitmap(ResourceLoader.bitmaps[191], 0.0f, 0.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[130], 100.0f, 120.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[126], -15.0f, 90.0f, paint);
        // menuAnimStep -1 draws all three buttons in their normal frame. Values 1 to 3 redraw just
        // one of them, using the pressed frame at source y 59.
        if (GameView.menuAnimStep == -1) {
            drawSprite(canvas, paint, 174, 165.0f, 635.0f, 186, 59, 0, 0);
            drawSprite(canvas, paint, 174, 20.0f, 700.0f, 186, 59, 0, 0);
            drawSprite(canvas, paint, 174, 275.0f, 700.0f, 186, 59, 0, 0);
            // The three labels share sprite 127. Source y 0, 36 or 72 picks the button, and source
            // x 126 is the normal frame while x 0 is the pressed frame.
            drawSprite(canvas, paint, 127, 195.0f, 646.0f, 126, 36, 126, 0);
            drawSprite(canvas, paint, 127, 50.0f, 711.0f, 126, 36, 126, 72);
            drawSprite(canvas, paint, 127, 305.0f, 711.0f, 126, 36, 126, 36);
        } else if (GameView.menuAnimStep == 1) {
            drawSprite(canvas, paint, 174, 165.0f, 635.0f, 186, 59, 0, 59);
            drawSprite(canvas, paint, 127, 195.0f, 646.0f, 126, 36, 0, 0);
        } else if (GameView.menuAnimStep == 2) {
            drawSprite(canvas, paint, 174, 20.0f, 700.0f, 186, 59, 0, 59);
            drawSprite(canvas, paint, 127, 50.0f, 711.0f, 126, 36, 0, 72);
        } else if (GameView.menuAnimStep == 3) {
            drawSprite(canvas, paint, 174, 275.0f, 700.0f, 186, 59, 0, 59);
            drawSprite(canvas, paint, 127, 305.0f, 711.0f, 126, 36, 0, 36);
        }

        // menuFrame runs from 0 to 100 and wraps, and the image shows on every third tick.
        if (GameView.menuFrame < 100) {
            GameView.menuFrame++;
        } else {
            GameView.menuFrame = 0;
        }
        if (GameView.menuFrame % 3 == 0) {
            canvas.drawBitmap(ResourceLoader.bitmaps[128], 150.0f, 575.0f, paint);
        }

        // Each toggle uses source x 0 when on and 43 when off. Music reads the row at source y 50
        // and effects the row at source y 0.
        drawSprite(canvas, paint, 132, 360.0f, 16.0f, 43, 50, GameView.musicOn ? 0 : 43, 50);
        drawSprite(canvas, paint, 132, 422.0f, 16.0f, 43, 50, GameView.effectsOn ? 0 : 43, 0);

        if (GameView.hasNetwork) {
            canvas.drawBitmap(ResourceLoader.bitmaps[205], 0.0f, 0.0f, paint);
        }
    }

    /**
     * Draws the help screen chosen by GameView.creditPage (0 to 3) over the dimmed title
     * background, with a row of four page dots.
     */
    public void drawHelpPage(Canvas canvas, Paint paint) {
        int frameIndex = 0;
        canvas.drawBitmap(ResourceLoader.bitmaps[125], 0.0f, 0.0f, paint);
        canvas.drawARGB(120, 0, 0, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[115], 0.0f, 0.0f, paint);
        drawSprite(canvas, paint, 161, 142.0f, 1.0f, 189, 65, 0, 195);

        for (int i = 0; i < 4; i++) {
            drawSprite(canvas, paint, 103, (float)((i * 25) + 198), 708.0f, 22, 22, 22, 0);
        }
        // All four dots are drawn unlit first, at source x 22. The lit frame, at source x 0, is
        // then drawn over the dot for the current page.
        drawSprite(canvas, paint, 103, (float)((GameView.creditPage * 25) + 198), 708.0f, 22, 22, 0, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[162], 430.0f, 36.0f, paint);

        if (GameView.creditPage == 0) {
            // Page 0 animates over creditTick. Ticks 3 to 8 move right 8 px each (+48), ticks 9
            // to 20 move left (-96), and ticks 21 to 26 move right again (+48), ending back at 0.
            // Ticks 0 to 2 and 27 onward reset the offset. frameIndex is 1 only while moving,
            // which picks the second frame of sprite 100.
            if (GameView.creditTick > 2 && GameView.creditTick < 9) {
                GameView.creditFrame += 8;
                frameIndex++;
            } else if (GameView.creditTick > 20 && GameView.creditTick < 27) {
                GameView.creditFrame += 8;
                frameIndex++;
            } else if (GameView.creditTick < 9 || GameView.creditTick > 20) {
                GameView.creditFrame = 0;
            } else {
                GameView.creditFrame -= 8;
                frameIndex++;
            }
            drawSprite(canvas, paint, 141, (float)(GameView.creditFrame + 172), 269.0f, 103, 128, 103, 0);
            drawSprite(canvas, paint, 104, (float)(GameView.creditFrame + 202), 217.0f, 48, 46, 0, 0);
            drawSprite(canvas, paint, 104, (float)(GameView.creditFrame + 202), 380.0f, 48, 46, 48, 0);
            drawSprite(canvas, paint, 104, (float)(GameView.creditFrame + 127), 288.0f, 48, 46, 96, 0);
            drawSprite(canvas, paint, 104, (float)(GameView.creditFrame + 276), 288.0f, 48, 46, 144, 0);
            drawSprite(canvas, paint, 100, (float)(GameView.creditFrame + 235), 330.0f, 102, 110, frameIndex * 102, 0);
            drawSprite(canvas, paint, 102, 61.0f, 488.0f, 122, 38, 0, 76);
            drawWrappedText(canvas, GameView.whiteTextPaint, helpTexts[0], 64, 547, 359, 140);
        } else if (GameView.creditPage == 1) {
            canvas.drawBitmap(ResourceLoader.bitmaps[85], 32.0f, 305.0f, paint);
            for (int i = 0; i < 9; i++) {
                // Each of the nine energy segments is placed at its pathPoints offset and uses its
                // own 28 px frame, so pathPoints needs at least nine entries.
                drawSprite(canvas, paint, 86, (float)(GameView.pathPoints[i][0] + 32), (float)(GameView.pathPoints[i][1] + 305), 28, 27, i * 28, 0);
            }
            canvas.drawBitmap(ResourceLoader.bitmaps[83], 74.0f, 331.0f, paint);
            if (GameView.creditTick / 3 >= 1) {
                drawSprite(canvas, paint, 99, 81.0f, 340.0f, 58, 57, 0, 0);
            }
            // creditTick / 3 picks the sprite frame, capped at 1. Example: tick 2 gives frame 0
            // and tick 7 gives frame 1. From tick 3 on, sprite 99 is also shown.
            int animFrame = GameView.creditTick / 3 > 1 ? 1 : GameView.creditTick / 3;
            drawSprite(canvas, paint, 100, 103.0f, 362.0f, 102, 110, animFrame * 102, 0);
            drawSprite(canvas, paint, 102, 235.0f, 141.0f, 122, 38, 0, 38);
            drawWrappedText(canvas, GameView.whiteTextPaint, helpTexts[1], 237, 205, 210, 260);
            // blinkTick + 1 picks the frame of the bomb button. bombFrame, which is 0 or 1, moves
            // the bomb icon 4 px left to make it jiggle.
            drawSprite(canvas, paint, 87, 313.0f, 534.0f, 93, 94, (GameView.blinkTick + 1) * 93, 0);
            int bombFrame = GameView.blinkTick > 1 ? 0 : GameView.blinkTick;
            drawSprite(canvas, paint, 104, 290 - bombFrame * 4, 559.0f, 48, 46, 144, 0);
            drawWrappedText(canvas, GameView.whiteTextPaint, helpTexts[2], 55, 560, 210, 110);
        } else if (GameView.creditPage == 2) {
            drawSprite(canvas, paint, 102, 56.0f, 131.0f, 122, 38, 0, 0);
            canvas.drawBitmap(ResourceLoader.bitmaps[101], 75.0f, 195.0f, paint);
            drawWrappedText(canvas, GameView.whiteTextPaint, helpTexts[3], 73, 264, 310, 80);
            for (int i = 0; i < 3; i++) {
                drawSprite(canvas, paint, 113, 64.0f, (i * 60) + 375, 52, 52, i * 52, 0);
                canvas.drawText(weaponLabels[i], 153.0f, (i * 60) + 415, GameView.whiteTextPaint);
            }
            drawSprite(canvas, paint, 110, 69.0f, 560.0f, 42, 42, 0, 0);
            canvas.drawText(weaponLabels[3], 153.0f, 595.0f, GameView.whiteTextPaint);
        } else if (GameView.creditPage == 3) {
            // Page 3 repeats the layout of drawCredits without its header.
            for (int i = 0; i < 4; i++) {
                canvas.drawText(creditLines[i], 63.0f, 263.0f + i * GameView.whiteTextPaint.getTextSize() * 2.0f, GameView.whiteTextPaint);
            }
            canvas.drawText(creditLines[4], 315.0f, 263.0f + 6.0f * GameView.whiteTextPaint.getTextSize() * 2.0f, GameView.whiteTextPaint);
        }
    }

    public void drawCredits(Canvas canvas, Paint paint) {
        canvas.drawBitmap(ResourceLoader.bitmaps[125], 0.0f, 0.0f, paint);
        canvas.drawARGB(120, 0, 0, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[115], 0.0f, 0.0f, paint);
        drawSprite(canvas, paint, 161, 142.0f, 1.0f, 189, 65, 0, 130);
        canvas.drawBitmap(ResourceLoader.bitmaps[162], 430.0f, 36.0f, paint);
        for (int i = 0; i < 4; i++) {
            canvas.drawText(creditLines[i], 63.0f, 263.0f + i * GameView.whiteTextPaint.getTextSize() * 2.0f, GameView.whiteTextPaint);
        }
        canvas.drawText(creditLines[4], 315.0f, 263.0f + 6.0f * GameView.whiteTextPaint.getTextSize() * 2.0f, GameView.whiteTextPaint);
    }

    /**
     * Shows four saved figures, each centred with align 2, over the title background.
     * drawStatsOverlay draws the same content without that background, so it can sit over another
     * screen.
     */
    public void drawStatsPanel(Canvas canvas, Paint paint) {
        canvas.drawBitmap(ResourceLoader.bitmaps[125], 0.0f, 0.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[162], 430.0f, 36.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[199], 145.0f, 75.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[192], 35.0f, 135.0f, paint);
        drawNumber(canvas, paint, 183, GameView.savedStatA, 320, 270, 20, 28, 2);
        drawNumber(canvas, paint, 183, GameView.savedStatB, 320, 370, 20, 28, 2);
        drawNumber(canvas, paint, 183, GameView.lastScore, 280, 470, 20, 28, 2);
        drawNumber(canvas, paint, 183, GameData.values[23], 300, 570, 20, 28, 2);
        canvas.drawBitmap(ResourceLoader.bitmaps[193], 315.0f, 720.0f, paint);
    }

    public void drawStatsOverlay(Canvas canvas, Paint paint) {
        canvas.drawBitmap(ResourceLoader.bitmaps[162], 430.0f, 36.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[199], 145.0f, 75.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[192], 35.0f, 135.0f, paint);
        drawNumber(canvas, paint, 183, GameView.savedStatA, 320, 270, 20, 28, 2);
        drawNumber(canvas, paint, 183, GameView.savedStatB, 320, 370, 20, 28, 2);
        drawNumber(canvas, paint, 183, GameView.lastScore, 280, 470, 20, 28, 2);
        drawNumber(canvas, paint, 183, GameData.values[23], 300, 570, 20, 28, 2);
        canvas.drawBitmap(ResourceLoader.bitmaps[193], 315.0f, 720.0f, paint);
    }

    /**
     * Draws the in-game overlay: two bars, up to two dialogue blocks with their portraits, the
     * indicator sprites and a corner image. The dialogue blocks also advance typing and the change
     * of wave.
     */
    public void drawGameHud(Canvas canvas, Paint paint) {
        // Running count of characters across the wrapped lines of the block that is typing. The
        // reveal step after each block compares typeIndex with it.
        int charOffset = 0;
        canvas.drawBitmap(ResourceLoader.bitmaps[13], 0.0f, 0.0f, paint);
        for (int i = 0; i < 2; i++) {
            // An empty bar uses a fixed image. Otherwise image 23 is regenerated from quarterAngles
            // through loadScaled and centred on floatPositions[i].
            if (GameView.quarterAngles[i] == 0.0) {
                canvas.drawBitmap(ResourceLoader.bitmaps[47], (float)(GameView.floatPositions[i][0] - 115), (float)(GameView.floatPositions[i][1] - 5), paint);
            } else {
                // loadScaled rebuilds scaledBitmaps[23] for this bar before each draw. The width
                // and height read next come from that result and are used to centre it on
                // floatPositions[i].
                ResourceLoader.loadScaled(23, 0, 0, 230, 11, GameView.quarterAngles[i], 0, 1.0f, 1.0f, true);
                int spriteWidth = ResourceLoader.scaledBitmaps[23].getWidth();
                int spriteHeight = ResourceLoader.scaledBitmaps[23].getHeight();
                drawScaledSprite(canvas, paint, 23, (float)(GameView.floatPositions[i][0] - (spriteWidth / 2)), (float)(GameView.floatPositions[i][1] - (spriteHeight / 2)), spriteWidth, spriteHeight, 0, 0);
            }
        }

        // Top block: the portrait bitmaps[speaker + 91] is right aligned with its bottom at pixel
        // 175, and the text is wrapped at 310 px from baseline 60.
        if (GameView.currentWaves[0] != null) {
            int topSpeaker = GameView.currentWaves[0].speaker;
            int topLine = GameView.currentWaves[0].line;
            canvas.drawBitmap(ResourceLoader.bitmaps[topSpeaker + 91], (float)(GameView.screenWidth - ResourceLoader.bitmaps[topSpeaker + 91].getWidth()), (float)(175 - ResourceLoader.bitmaps[topSpeaker + 91].getHeight()), paint);
            if (GameView.dialogEntries != null && topLine >= 0 && topLine < GameView.dialogEntries.size()) {
                ArrayList lines = GameView.wrapText(310, (String)GameView.dialogEntries.elementAt(topLine));
                charOffset = 0;
                for (int i = 0; i < lines.size(); i++) {
                    int len;
                    // While this block is typing, each line shows only the characters that fall
                    // within typeIndex. Example: with lines of 10 and 8 characters and typeIndex
                    // 13, the first line is drawn whole and the second shows 3 characters. With
                    // typeIndex 7, the first shows 7 and the second is skipped.
                    if (GameView.waveIndex == GameView.leftWave) {
                        charOffset += ((String)lines.get(i)).length();
                        if (typeIndex >= charOffset) {
                            len = ((String)lines.get(i)).length();
                        } else {
                            if (typeIndex < charOffset - ((String)lines.get(i)).length()) {
                                continue;
                            }
                            len = typeIndex - (charOffset - ((String)lines.get(i)).length());
                        }
                    } else {
                        len = ((String)lines.get(i)).length();
                    }
                    canvas.drawText((String)lines.get(i), 0, len, 20.0f, i * GameView.whiteTextPaint.getTextSize() + 60.0f, GameView.whiteTextPaint);
                }
            }
            // Typewriter effect: reveal one more character per frame, then wait before moving on
            if (GameView.waveIndex == GameView.leftWave && !(MainActivity.paused)) {
                typeIndex++;
                // When typeIndex passes the total length, it is held there and waveTimer counts
                // the held frames; on the 20th, nextWave is called. If the dialogue entry is
                // missing, charOffset stays 0, so the wave moves on after 20 frames with no text.
                // The sound plays while typeIndex % 8 is 0 to 3, which is four of every eight
                // characters.
                if (typeIndex > charOffset) {
                    typeIndex = charOffset;
                    GameView.waveTimer++;
                    if (GameView.waveTimer >= 20) {
                        GameView.nextWave();
                    }
                } else if (typeIndex % 8 <= 3) {
                    GameView.soundPlayer.playEffect(6);
                }
            }
        }

        // Bottom block: the portrait sits at x 10 with its bottom at 505, with speaker 1 moved
        // down 46 px, and the text is wrapped at 420 px from baseline 569.
        if (GameView.currentWaves[1] != null) {
            int bottomSpeaker = GameView.currentWaves[1].speaker;
            int bottomLine = GameView.currentWaves[1].line;
            int yOffset = bottomSpeaker == 1 ? 46 : 0;
            canvas.drawBitmap(ResourceLoader.bitmaps[bottomSpeaker + 91], 10.0f, (float)(505 - ResourceLoader.bitmaps[bottomSpeaker + 91].getHeight() + yOffset), paint);
            if (GameView.dialogEntries != null && bottomLine >= 0 && bottomLine < GameView.dialogEntries.size()) {
                ArrayList lines = GameView.wrapText(420, (String)GameView.dialogEntries.elementAt(bottomLine));
                for (int i = 0; i < lines.size(); i++) {
                    int len;
                    if (GameView.waveIndex == GameView.rightWave) {
                        // charOffset is not reset for this block. It is still 0 here whenever this
                        // block is the one typing, because the top block only adds to it while
                        // waveIndex equals leftWave.
                        charOffset += ((String)lines.get(i)).length();
                        if (typeIndex >= charOffset) {
                            len = ((String)lines.get(i)).length();
                        } else {
                            if (typeIndex < charOffset - ((String)lines.get(i)).length()) {
                                continue;
                            }
                            len = typeIndex - (charOffset - ((String)lines.get(i)).length());
                        }
                    } else {
                        len = ((String)lines.get(i)).length();
                    }
                    canvas.drawText((String)lines.get(i), 0, len, 20.0f, i * GameView.whiteTextPaint.getTextSize() + 569.0f, GameView.whiteTextPaint);
                }
            }
            if (GameView.waveIndex == GameView.rightWave && !(MainActivity.paused)) {
                typeIndex++;
                if (typeIndex > charOffset) {
                    typeIndex = charOffset;
                    GameView.waveTimer++;
                    if (GameView.waveTimer >= 20) {
                        GameView.nextWave();
                    }
                } else if (typeIndex % 8 <= 3) {
                    GameView.soundPlayer.playEffect(6);
                }
            }
        }

        frameCounter++;
        // The four indicators count down from 1, 2, 3 and 4, so they light up in turn as a
        // travelling wave. Each uses frame value * 22 of sprite 0 while its value is 0 to 2.
        for (int i = 0; i < scrollOffsets.length; i++) {
            if (scrollOffsets[i] >= 0 && scrollOffsets[i] < 3) {
                drawSprite(canvas, paint, 0, (float)((i * 13) + 403), 763.0f, 22, 27, scrollOffsets[i] * 22, 0);
            }
            if (frameCounter % 3 == 0) {
                scrollOffsets[i]--;
            }
        }
        // The last indicator reaches -3 after seven decrements, about 21 frames. All four are then
        // reset together and the wave repeats.
        if (scrollOffsets[scrollOffsets.length - 1] < -2) {
            for (int i = 0; i < scrollOffsets.length; i++) {
                scrollOffsets[i] = startOffsets[i];
            }
        }
        canvas.drawBitmap(ResourceLoader.bitmaps[48], 320.0f, 750.0f, paint);
    }

    /**
     * Draws the score and best score, the bar counters, the energy track, the stage number, the
     * bomb button and timed banners over the game.
     */
    public void drawTopBar(Canvas canvas, Paint paint) {
        drawWrappedText(canvas, GameView.whiteTextPaint, "当前：", 0, 85, 359, 140);
        drawNumber(canvas, paint, 88, GameView.player.getScore(), 60, 69, 18, 19, 0);
        drawWrappedText(canvas, GameView.whiteTextPaint, "最高：", 0, 110, 359, 140);
        drawNumber(canvas, paint, 88, GameView.lastScore, 60, 94, 18, 19, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[80], 12.0f, 11.0f, paint);

        // Bars are 11 px apart from x 57. Bombs and shield bars are 8 px apart, starting at x 212
        // and x 317.
        for (int i = 0; i < Plane.timerBars; i++) {
            canvas.drawBitmap(ResourceLoader.bitmaps[81], (float)((i * 11) + 57), 24.0f, paint);
        }
        for (int i = 0; i < Plane.bombCount; i++) {
            canvas.drawBitmap(ResourceLoader.bitmaps[82], (float)((i * 8) + 212), 25.0f, paint);
        }
        if (Plane.shieldActive) {
            // While the shield is active at least one bar is drawn, even when shieldBars is 0.
            int shieldBarsToDraw = Plane.shieldBars > 0 ? Plane.shieldBars : 1;
            for (int i = 0; i < shieldBarsToDraw; i++) {
                canvas.drawBitmap(ResourceLoader.bitmaps[82], (float)((i * 8) + 317), 25.0f, paint);
            }
        }

        canvas.drawBitmap(ResourceLoader.bitmaps[84], 427.0f, 10.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[85], 16.0f, 691.0f, paint);
        // Segments are read from pathPoints by index, so fuelBars must not exceed its length. At 9
        // the full-track image 83 is also drawn.
        for (int i = 0; i < Plane.fuelBars; i++) {
            drawSprite(canvas, paint, 86, (float)(GameView.pathPoints[i][0] + 16), (float)(GameView.pathPoints[i][1] + 691), 28, 27, i * 28, 0);
        }
        if (Plane.fuelBars == 9) {
            canvas.drawBitmap(ResourceLoader.bitmaps[83], 58.0f, 717.0f, paint);
        }

        drawSprite(canvas, paint, 110, 300.0f, 60.0f, 42, 42, 0, 0);
        drawNumber(canvas, paint, 88, Plane.stageIndex, 347, 70, 18, 19, 0);
        // The button uses frame 0 while weaponLevel + bonusCounter is 0, and otherwise blinks
        // through frame blinkTick + 1.
        drawSprite(canvas, paint, 87, 379.0f, 695.0f, 93, 94, (Plane.bonusCounter + Plane.weaponLevel > 0 ? GameView.blinkTick + 1 : 0) * 93, 0);
        drawNumber(canvas, paint, 88, Plane.weaponLevel + Plane.bonusCounter, 417, 760, 18, 19, 0);

        if (GameView.gamePhase == 0) {
            // The banner for the current level, bitmaps[currentLevel + 155], is centred using the
            // raw screen width.
            canvas.drawBitmap(ResourceLoader.bitmaps[GameView.currentLevel + 155], (GameView.screenWidth - ResourceLoader.bitmaps[GameView.currentLevel + 155].getWidth()) / 2, 240.0f, paint);
        }

        // The countdown image is hidden on every fourth tick, which makes it blink.
        if (GameView.countdownActive && GameView.countdownTimer % 4 != 0) {
            canvas.drawBitmap(ResourceLoader.bitmaps[177], 109.0f, 220.0f, paint);
        }
    }

    /**
     * Draws the pause menu. The row equal to pauseSelection uses frame 0, the others frame 1
     * (plate source y 60, label source x 148), and each label reads row i * 38.
     */
    public void drawOptionMenu(Canvas canvas, Paint paint) {
        canvas.drawARGB(120, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            int offset = (i == GameView.pauseSelection) ? 0 : 1;
            drawSprite(canvas, paint, 78, 105.0f, (float)((i * 76) + 275), 270, 60, 0, offset * 60);
            drawSprite(canvas, paint, 79, 165.0f, (float)((i * 76) + 286), 148, 38, offset * 148, i * 38);
        }
    }

    /**
     * Draws the level carousel, the name and stars of the current level, its scrollable
     * description and an optional purchase popup.
     */
    public void drawLevelSelect(Canvas canvas, Paint paint) {
        canvas.drawBitmap(ResourceLoader.bitmaps[125], 0.0f, 0.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[115], 0.0f, 0.0f, paint);
        drawSprite(canvas, paint, 161, 142.0f, 1.0f, 189, 65, 0, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[162], 430.0f, 36.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[116], 122.0f, 135.0f, paint);

        // Lanes left of centre (slot < 0) are drawn first, in list order, stopping at the lane
        // whose slot is 0. That lane becomes currentIndex, or index 0 if no lane has slot 0.
        boolean foundCurrent = false;
        int currentIndex = 0;
        for (int i = 0; i < GameView.lanes.size(); i++) {
            Lane lane = (Lane)GameView.lanes.elementAt(i);
            if (lane.slot < 0) {
                ResourceLoader.scaleRegion(0, lane.level * 160, 0, 160, 161, lane.scale, false);
                // Side lanes get a translucent black layer over their scaled image before being
                // drawn. The current lane is drawn later without one, so it stands out.
                new Canvas(ResourceLoader.scaledImages[0]).drawARGB(120, 0, 0, 0);
                drawCenteredSprite(canvas, paint, 0, lane.x, lane.y, 160, 161, 0, 0);
                // When GameData.values[20] is 0, every lane above level 0 gets sprite 1 drawn over
                // it, offset by 6 and 7.
                if (GameData.values[20] == 0 && lane.level > 0) {
                    ResourceLoader.scaleRegion(1, 0, 0, 147, 147, lane.scale, false);
                    drawCenteredSprite(canvas, paint, 1, lane.x + 6, lane.y + 7, 147, 147, 0, 0);
                }
            } else if (lane.slot == 0) {
                currentIndex = i;
                foundCurrent = true;
                break;
            }
        }
        if (!foundCurrent) {
            currentIndex = 0;
        }
        // Right-hand lanes are drawn from the end of the list back toward the current lane, so
        // nearer lanes cover farther ones. The current lane is drawn last, over both sides.
        for (int i = GameView.lanes.size() - 1; i > currentIndex; i--) {
            Lane lane = (Lane)GameView.lanes.elementAt(i);
            if (lane.slot > 0) {
                ResourceLoader.scaleRegion(0, lane.level * 160, 0, 160, 161, lane.scale, false);
                new Canvas(ResourceLoader.scaledImages[0]).drawARGB(120, 0, 0, 0);
                drawCenteredSprite(canvas, paint, 0, lane.x, lane.y, 160, 161, 0, 0);
                if (GameData.values[20] == 0 && lane.level > 0) {
                    ResourceLoader.scaleRegion(1, 0, 0, 147, 147, lane.scale, false);
                    drawCenteredSprite(canvas, paint, 1, lane.x + 6, lane.y + 7, 147, 147, 0, 0);
                }
            }
        }
        ResourceLoader.scaleRegion(0, ((Lane)GameView.lanes.elementAt(currentIndex)).level * 160, 0, 160, 161, ((Lane)GameView.lanes.elementAt(currentIndex)).scale, false);
        drawCenteredSprite(canvas, paint, 0, ((Lane)GameView.lanes.elementAt(currentIndex)).x, ((Lane)GameView.lanes.elementAt(currentIndex)).y, 160, 161, 0, 0);
        if (GameData.values[20] == 0 && ((Lane)GameView.lanes.elementAt(currentIndex)).level > 0) {
            ResourceLoader.scaleRegion(1, 0, 0, 147, 147, ((Lane)GameView.lanes.elementAt(currentIndex)).scale, false);
            drawCenteredSprite(canvas, paint, 1, ((Lane)GameView.lanes.elementAt(currentIndex)).x + 6, ((Lane)GameView.lanes.elementAt(currentIndex)).y + 7, 147, 147, 0, 0);
        }
        // The level title is row currentIndex of sprite 117, 39 px per row.
        drawSprite(canvas, paint, 117, 162.0f, 161.0f, 146, 39, 0, currentIndex * 39);
        drawSprite(canvas, paint, 120, 82.0f, 215.0f, 291, 285, 0, 0);

        // Stars are drawn only while laneMove is 0, that is while the carousel is still. The
        // number comes from getSavedBest(currentIndex), 40 px apart.
        if (GameView.laneMove == 0) {
            for (int star = 0; star < GameView.getSavedBest(currentIndex); star++) {
                canvas.drawBitmap(ResourceLoader.bitmaps[121], star * 40 + 177, 490.0f, paint);
            }
        }

        if (GameView.laneExtras != null && currentIndex >= 0 && currentIndex < GameView.laneExtras.size()) {
            int textX = 90;
            String description = (String)GameView.laneExtras.elementAt(currentIndex);
            ArrayList lines = GameView.wrapText(310, description);
            // laneScrollLimit holds the full wrapped height. Only lines whose scrolled top lies
            // within 0 to 200 are drawn, inside the clip box from 90,510 to 400,710.
            GameView.laneScrollLimit = (int)(lines.size() * GameView.whiteTextPaint.getTextSize());
            canvas.save();
            canvas.clipRect(90, 510, 400, 710);
            for (int i = 0; i < lines.size(); i++) {
                if (i * GameView.whiteTextPaint.getTextSize() + GameView.laneScroll >= 0.0f && i * GameView.whiteTextPaint.getTextSize() + GameView.laneScroll <= 200.0f) {
                    canvas.drawText((String)lines.get(i), (float)textX, 535 + (i * GameView.whiteTextPaint.getTextSize() + GameView.laneScroll), GameView.whiteTextPaint);
                }
            }
            canvas.restore();
        }

        if (GameView.popupType == 4) {
            canvas.drawARGB(120, 0, 0, 0);
            canvas.drawBitmap(ResourceLoader.bitmaps[172], 48.0f, 174.0f, paint);
            canvas.drawBitmap(ResourceLoader.bitmaps[173], 387.0f, 184.0f, paint);
            drawSprite(canvas, paint, 174, 150.0f, 471.0f, 186, 59, 0, 0);
            drawSprite(canvas, paint, 175, 202.0f, 481.0f, 82, 38, 0, 0);
            // popupType 4 selects purchaseMessages[3].
            drawWrappedText(canvas, GameView.whiteTextPaint, purchaseMessages[GameView.popupType - 1], 105, 260, 270, 180);
            canvas.drawText("赠：", 170.0f, 400.0f, GameView.whiteTextPaint);
            // The coin spins through eight frames as upgradeFrame cycles from 0 to 7, each frame
            // 42 px wide.
            drawSprite(canvas, paint, 110, 210.0f, 372.0f, 42, 42, GameView.upgradeFrame * 42, 0);
            canvas.drawText(String.valueOf(1000), 260.0f, 400.0f, GameView.whiteTextPaint);
            GameView.upgradeFrame++;
            if (GameView.upgradeFrame > 7) {
                GameView.upgradeFrame = 0;
            }
        }
    }

    /**
     * Draws the upgrade shop. It shows five part rows 70 px apart with their level and maximum,
     * the cost of the selected part, three coin packs and, when confirmState is non-negative, a
     * dialog.
     */
    public void drawWeaponUpgrade(Canvas canvas, Paint paint) {
        canvas.drawBitmap(ResourceLoader.bitmaps[125], 0.0f, 0.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[115], 0.0f, 0.0f, paint);
        drawSprite(canvas, paint, 161, 142.0f, 1.0f, 189, 65, 0, 65);
        drawSprite(canvas, paint, 110, 11.0f, 470.0f, 42, 42, GameView.upgradeTick * 42, 0);
        drawNumber(canvas, paint, 169, Plane.stageIndex, 57, 479, 22, 26, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[162], 430.0f, 36.0f, paint);

        for (int i = 0; i < 5; i++) {
            canvas.drawBitmap(ResourceLoader.bitmaps[163], 62.0f, (float)((i * 70) + 111), paint);
            drawSprite(canvas, paint, 166, 27.0f, (float)((i * 70) + 120), 67, 59, i * 67, 0);
            drawSprite(canvas, paint, 165, 120.0f, (float)((i * 70) + 130), 146, 38, 0, i * 38);
            // The level is savedStats minus baseLevels. The button switches to its second frame
            // (source y 53) once the level reaches maxLevels.
            if (Plane.savedStats[i] - GameView.baseLevels[i] < GameView.maxLevels[i]) {
                drawSprite(canvas, paint, 164, 343.0f, (float)((i * 70) + 120), 119, 53, 0, 0);
            } else {
                drawSprite(canvas, paint, 164, 343.0f, (float)((i * 70) + 120), 119, 53, 0, 53);
            }
            // Shows the current level over maxLevels as a "level / max" pair centred at x 330.
            drawSpriteRow(canvas, paint, 170, Plane.savedStats[i] - GameView.baseLevels[i], GameView.maxLevels[i], 330, (i * 70) + 141, 13, 16);
        }

        canvas.drawBitmap(ResourceLoader.bitmaps[171], 17.0f, (float)((GameView.selectedPart * 70) + 109), paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[168], 307.0f, 470.0f, paint);
        // The cost shown is upgradeCosts[part][level], where level is savedStats minus baseLevels,
        // for the part picked by selectedPart.
        drawNumber(canvas, paint, 170, GameView.upgradeCosts[GameView.selectedPart][Plane.savedStats[GameView.selectedPart] - GameView.baseLevels[GameView.selectedPart]], 390, 479, 13, 16, 0);

        int barWidth = GameView.itemWidth;
        int gap = GameView.itemGap;
        // Pack slots start at gap and repeat every gap * 2 + barWidth px. Example: gap 10 and
        // width 130 give slots at 10, 160 and 310. paymoney[i] is centred 50 px into each slot.
        for (int i = 0; i < 3; i++) {
            canvas.drawBitmap(ResourceLoader.bitmaps[167], (float)((gap * 2 + barWidth) * i + gap), 677.0f, paint);
            drawNumber(canvas, paint, 169, GameView.paymoney[i], gap + 50 + (gap * 2 + barWidth) * i, 729, 22, 26, 2);
            drawSprite(canvas, paint, 110, (float)(gap + 30 + (gap * 2 + barWidth) * i), 687.0f, 42, 42, GameView.upgradeTick * 42, 0);
        }
        // selectedItem below 0 means no highlight. The frame is drawn 4 px left of the slot.
        if (GameView.selectedItem >= 0) {
            canvas.drawBitmap(ResourceLoader.bitmaps[176], (float)((GameView.selectedItem * (gap * 2 + barWidth) + gap) - 4), 673.0f, paint);
        }

        if (GameView.confirmState >= 0) {
            canvas.drawBitmap(ResourceLoader.bitmaps[172], 48.0f, 174.0f, paint);
            canvas.drawBitmap(ResourceLoader.bitmaps[173], 380.0f, 180.0f, paint);
            drawSprite(canvas, paint, 174, 150.0f, 501.0f, 186, 59, 0, 0);
            drawSprite(canvas, paint, 175, 202.0f, 511.0f, 82, 38, 0, 0);
            // numStr is computed for every state, but only the part messages contain ￥. Messages 5
            // and 6 pass through replaceFirst unchanged.
            String numStr = Integer.toString(GameView.upgradeCosts[GameView.selectedPart][Plane.savedStats[GameView.selectedPart] - GameView.baseLevels[GameView.selectedPart]]);

            // confirmState 0 asks for confirmation with the cost, 1 reports too few coins and 2
            // reports success. Any other non-negative value draws only the dialog frame and
            // buttons.
            if (GameView.confirmState == 0) {
                // Each part has its own pair of images. A selectedPart outside 0 to 4 draws
                // neither, and upgradeMessages would then be indexed with that value.
                if (GameView.selectedPart == 0) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[207], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[226], 65.0f, 250.0f, paint);
                } else if (GameView.selectedPart == 1) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[210], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[225], 65.0f, 250.0f, paint);
                } else if (GameView.selectedPart == 2) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[212], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[228], 65.0f, 250.0f, paint);
                } else if (GameView.selectedPart == 3) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[214], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[230], 65.0f, 250.0f, paint);
                } else if (GameView.selectedPart == 4) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[216], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[227], 65.0f, 250.0f, paint);
                }
                canvas.drawBitmap(ResourceLoader.bitmaps[209], 30.0f, 290.0f, paint);
                drawWrappedText(canvas, GameView.whiteTextPaint, upgradeMessages[GameView.selectedPart].replaceFirst("￥", numStr), 170, 450, 230, 180);
            } else if (GameView.confirmState == 1) {
                canvas.drawBitmap(ResourceLoader.bitmaps[217], 150.0f, 200.0f, paint);
                canvas.drawBitmap(ResourceLoader.bitmaps[224], 65.0f, 250.0f, paint);
                canvas.drawBitmap(ResourceLoader.bitmaps[209], 30.0f, 290.0f, paint);
                drawWrappedText(canvas, GameView.whiteTextPaint, upgradeMessages[5].replaceFirst("￥", numStr), 170, 450, 270, 180);
            } else if (GameView.confirmState == 2) {
                if (GameView.selectedPart == 0) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[207], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[226], 65.0f, 250.0f, paint);
                } else if (GameView.selectedPart == 1) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[210], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[225], 65.0f, 250.0f, paint);
                } else if (GameView.selectedPart == 2) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[212], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[228], 65.0f, 250.0f, paint);
                } else if (GameView.selectedPart == 3) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[214], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[230], 65.0f, 250.0f, paint);
                } else if (GameView.selectedPart == 4) {
                    canvas.drawBitmap(ResourceLoader.bitmaps[216], 150.0f, 200.0f, paint);
                    canvas.drawBitmap(ResourceLoader.bitmaps[227], 65.0f, 250.0f, paint);
                }
                canvas.drawBitmap(ResourceLoader.bitmaps[209], 30.0f, 290.0f, paint);
                drawWrappedText(canvas, GameView.whiteTextPaint, upgradeMessages[6].replaceFirst("￥", numStr), 170, 450, 270, 180);
            }
        }
    }

    public void drawBlank(Canvas canvas, Paint paint) {
    }

    /**
     * Draws the level result. It fills up to levelRanks[currentLevel] of the three stars in turn,
     * advances endTimer, and shows the score, the stage number and a badge for a new best.
     */
    public void drawLevelEnd(Canvas canvas, Paint paint) {
        canvas.drawARGB(120, 0, 0, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[178], 27.0f, 151.0f, paint);
        drawSprite(canvas, paint, 179, 130.0f, 102.0f, 210, 60, 0, 60);

        for (int i = 0; i < 3; i++) {
            drawSprite(canvas, paint, 186, (float)((i * 90) + 117), 214.0f, 64, 60, 0, 0);
        }

        for (int i = 0; i < GameView.levelRanks[GameView.currentLevel]; i++) {
            // Stars fill one at a time. With t = endTimer / 3, star i appears once t > 5i + 1.
            if (GameView.endTimer / 3 > (i * 5) + 1) {
                drawSprite(canvas, paint, 186, (float)((i * 90) + 117), 214.0f, 64, 60, 64, 0);
            }
            // A burst plays while t is 5i + 1 to 5i + 3, using frame (t - 1) % 3. Example: star 0
            // plays frames 0, 1 and 2 at t 1 to 3, and star 1 plays frames 2, 0 and 1 at t 6 to 8.
            if (GameView.endTimer / 3 % 5 != 0 && GameView.endTimer / 3 % 5 != 4 && GameView.endTimer / 3 < (i + 1) * 5 && GameView.endTimer / 3 > i * 5) {
                drawSprite(canvas, paint, 188, (float)((i * 90) + 117 - 51), 186.0f, 167, 117, ((GameView.endTimer / 3) - 1) % 3 * 167, 0);
            }
        }

        // endTimer restarts when the level ends and counts the frames this panel is shown.
        GameView.endTimer++;
        canvas.drawBitmap(ResourceLoader.bitmaps[185], 121.0f, 338.0f, paint);
        drawNumber(canvas, paint, 183, GameView.player.getScore(), 215, 338, 20, 28, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[184], 121.0f, 424.0f, paint);
        drawNumber(canvas, paint, 183, Plane.stageIndex, 215, 429, 20, 28, 0);
        // The new-best badge is drawn only when GameView.bestUpdated is set.
        if (GameView.bestUpdated) {
            canvas.drawBitmap(ResourceLoader.bitmaps[187], 308.0f, 380.0f, paint);
        }
        canvas.drawBitmap(ResourceLoader.bitmaps[180], 277.0f, 526.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[181], 300.0f, 721.0f, paint);
    }

    public void drawPlayerStats(Canvas canvas, Paint paint) {
        canvas.drawARGB(120, 0, 0, 0);
        canvas.drawBitmap(ResourceLoader.bitmaps[204], 145.0f, 85.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[200], 27.0f, 151.0f, paint);
        if (GameView.bestUpdated) {
            canvas.drawBitmap(ResourceLoader.bitmaps[203], 310.0f, 180.0f, paint);
        }
        canvas.drawBitmap(ResourceLoader.bitmaps[197], 345.0f, 250.0f, paint);
        // The three numbers are right aligned so that they end just left of their label images, at
        // x 330, 330 and 350.
        drawNumber(canvas, paint, 183, EnemyPlane.killCount, 330, 255, 20, 28, 1);
        canvas.drawBitmap(ResourceLoader.bitmaps[196], 345.0f, 305.0f, paint);
        drawNumber(canvas, paint, 183, GameView.player.pendingScore, 330, 310, 20, 28, 1);
        canvas.drawBitmap(ResourceLoader.bitmaps[195], 365.0f, 400.0f, paint);
        drawNumber(canvas, paint, 183, GameView.player.score, 350, 400, 20, 28, 1);
        canvas.drawBitmap(ResourceLoader.bitmaps[182], 160.0f, 470.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[201], 25.0f, 615.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[202], 275.0f, 615.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[193], 25.0f, 720.0f, paint);
        canvas.drawBitmap(ResourceLoader.bitmaps[206], 300.0f, 535.0f, paint);
    }

    /**
     * Dims the screen and cycles the loading text. frameCounter wraps from 17 back to 0, and each
     * of the six strings is shown for three calls. Example: frameCounter 10 shows entry 3.
     */
    public void drawLoading(Canvas canvas, Paint paint) {
        canvas.drawARGB(120, 0, 0, 0);
        frameCounter++;
        if (frameCounter >= 18) {
            frameCounter = 0;
        }
        canvas.drawText(loadingTexts[(frameCounter / 3) % 6], 200.0f, 380.0f, GameView.whiteTextPaint);
    }
}
