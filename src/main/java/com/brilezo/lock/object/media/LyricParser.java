/*
 * Parses an LRC lyric file into display rows and their start times in milliseconds, and converts
 * between a playback time and a vertical scroll position for drawing. loadLrc wraps text using the
 * paint and maxWidth set beforehand, and seekTo and computeLineOffset scale by lineHeight, so
 * those setters must be called first. loadLrc appends to lines and lineTimes without clearing
 * them, so reset is needed between files. seekTo turns a time into lineIndex, scrollOffset and
 * lineProgress, and computeLineOffset turns a scroll position back into a time.
 */
package com.brilezo.lock.object.media;

import android.graphics.Paint;
import android.text.TextUtils;

import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.common.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricParser {

    /**
     * Milliseconds added by getStartTime; loadLrc sets it from an [offset:] tag.
     */
    private int timeOffset;

    private float maxWidth;
    private float lineHeight;
    private float scrollOffset;
    private float lineProgress;
    private Paint paint;

    /**
     * Display rows in file order, where one long lyric line can become several rows. loadLrc
     * appends a start time to lineTimes for each timed line and for each extra wrapped row.
     */
    private List<String> lines = new ArrayList<String>();
    private List<Integer> lineTimes = new ArrayList<Integer>();
    /**
     * Row being played; seekTo and computeLineOffset both overwrite it.
     */
    private int lineIndex;

    /**
     * Splits one lyric line into rows no wider than maxWidth as measured by paint, breaking at
     * '\n' (which is dropped) and otherwise before the word that crossed the width. Example: for
     * "ab cd", where "ab c" first reaches maxWidth at i = 4, stepping back passes 'd' and 'c' and
     * stops on the space at 2, so "ab " is emitted with its space and "cd" becomes the final row.
     */
    private String[] wrapText(String str) {
        if (paint == null) {
            return new String[] {
                    str
            };
        }
        if (paint.measureText(str) <= maxWidth) {
            return new String[] {
                    str
            };
        }
        // Return a single empty line if the width or the string is unusable
        if (maxWidth <= 0 || paint == null || str == null || str.equals("")) {
            return new String[] {
                    "",
            };
        }
        // Place to save the wrapped lines
        ArrayList<String> wrapped = new ArrayList<String>();
        int length = str.length();
        int valid = 0;
        boolean moveBack = false;
        for (int i = 0; i < length; i++) {
            if (str.charAt(i) == '\n') {
                wrapped.add(str.substring(valid, i));
                valid = i + 1;
                continue;
            }
            // The measured text runs from valid up to but not including i; breakAt keeps that
            // position in case stepping back reaches the start of the row.
            if (paint.measureText(str.substring(valid, i)) >= maxWidth) {
                int breakAt = i;
                do {
                    // Step back while on a word character so a word is not split
                    if (i > valid && str.substring(i, i + 1).matches("['_0-9a-zA-Z]")) {
                        i--;
                        moveBack = true;
                    } else {
                        moveBack = false;
                    }
                } while (moveBack);
                // A word wider than the whole line is split where it reached maxWidth
                if (i == valid) {
                    i = breakAt - 1;
                }
                wrapped.add(str.substring(valid, i + 1));
                valid = i + 1;
            }
        }

        // if we still have characters left, throw them on
        // the end as a final line
        if (valid < length) {
            wrapped.add(str.substring(valid));
        }
        String[] result = new String[wrapped.size()];
        wrapped.toArray(result);
        wrapped.clear();
        return result;
    }

    public final float getScrollOffset() {
        return scrollOffset;
    }

    public final void setMaxWidth(float maxw) {
        maxWidth = maxw;
    }

    /**
     * Selects the first row whose start time is at or after time; if there is none, lineIndex
     * keeps its previous value. Example with times 0, 2000, 5000, lineHeight 40 and time 3500:
     * lineIndex 2, scrollOffset 40, interval 3000, deltaTime 1500, lineProgress 40 / 3000 * 1500 =
     * 20.
     */
    public final void seekTo(long time) {
        if (lineTimes == null) {
            return;
        }
        final int count = lineTimes.size();
        int i = 0;
        for (i = 0; i < count; i++) {
            if (lineTimes.get(i) >= time) {
                lineIndex = i;
                break;
            }
        }

        // scrollOffset plus lineProgress grows linearly from lineIndex - 1 rows to lineIndex rows
        // as time goes from the previous row's start to this row's start.
        if (lineIndex != 0) {
            scrollOffset = (lineIndex - 1) * lineHeight;
        } else {
            scrollOffset = 0;
        }

        if (lineTimes.size() == 0 || lineIndex == 0) {
            lineProgress = 0;
        } else {
            int interval = lineTimes.get(lineIndex) - lineTimes.get(lineIndex - 1);
            final float ratio = lineHeight / interval;
            final long deltaTime = interval - (lineTimes.get(lineIndex) - time);
            lineProgress = ratio * deltaTime;
        }
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Returns false only when external storage is not mounted or the file is missing. After an
     * exception it still returns true, with a fixed message row appended. Lines are read as UTF-8
     * and blank lines are skipped.
     */
    public final boolean loadLrc(final String path) {
        InputStreamReader inputStreamReader = null;
        FileInputStream inputStream = null;
        BufferedReader bufferedReader = null;
        boolean success = false;
        if (AppUtils.isExternalStorageMounted()) {
            File lrcFile = new File(path);
            if (!lrcFile.exists()) {
                return success;
            }
            try {
                inputStream = new FileInputStream(lrcFile);
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                bufferedReader = new BufferedReader(inputStreamReader);
                String temp = null;
                while ((temp = bufferedReader.readLine()) != null) {
                    if (TextUtils.isEmpty(temp)) {
                        continue;
                    }
                    // a line of lyric
                    Matcher matcher;
                    // Accepts [m:s], [mm:ss.xx] and [mm:ss:xx] with 1 or 2 digits per field, or up
                    // to 3 in the fraction. Only the first tag on a line is used.
                    Pattern pattern = Pattern.compile("\\[\\d{1,2}:\\d{1,2}([\\.:]\\d{1,3})?\\]");
                    matcher = pattern.matcher(temp);
                    // The time is recorded before the line type is known, and it is removed again
                    // below if the line holds no text.
                    boolean timed = matcher.find();
                    if (timed) {
                        String time = matcher.group();
                        lineTimes.add(new LyricParser().getStartTime(time));
                    }
                    if ((temp.indexOf("[ar:") == -1) && (temp.indexOf("[ti:") == -1)
                            && (temp.indexOf("[by:") == -1)
                            && (temp.indexOf("[al:") == -1)) {
                        if (temp.indexOf("[offset:") != -1) {
                            // Takes the text between the first ':' and the first ']', so
                            // "[offset:500]" gives 500.
                            String offset = temp.substring(temp.indexOf(":") + 1, temp.indexOf("]"));
                            timeOffset = NumberParser.parseInt(offset);
                        } else {

                            int stm = temp.indexOf("[");
                            int etm = temp.indexOf("]");
                            if (stm != -1 && etm != -1 && etm > stm) {
                                // Removes the first bracketed tag; replace drops every copy of
                                // that exact text in the line.
                                String tag = temp.substring(temp.indexOf("["), temp.indexOf("]") + 1);
                                temp = temp.replace(tag, "");
                            }
                            if (TextUtils.isEmpty(temp)) {
                                if (timed) {
                                    // Drops the time of a tag-only line so it does not get a time
                                    // without a row.
                                    lineTimes.remove(lineTimes.size() - 1);
                                }
                                continue;
                            }
                            String[] lines = wrapText(temp);
                            if (lines.length == 1) {
                                this.lines.add(temp);
                            } else if (lines.length >= 2) {
                                final int lineCount = lines.length;
                                // Rows after the first get the last recorded start time plus 300
                                // ms times the row count. Example: a line at 10000 that wraps into
                                // 3 rows gives rows at 10000, 10900 and 10900.
                                int preTime = (lineTimes != null && lineTimes.size() > 0) ? lineTimes
                                        .get(lineTimes.size() - 1) : 0;
                                for (int i = 0; i < lines.length; i++) {
                                    this.lines.add(lines[i]);
                                    if (i != 0) {
                                        lineTimes.add(preTime + lineCount * 300);
                                    }
                                }
                            }
                        }
                    } else {
                        String title = temp.substring(temp.indexOf(":") + 1,
                                temp.indexOf("]"));
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append("mTimeList.size = ");
                sb.append(lineTimes.size());
                sb.append(", mWords.size =  ");
                sb.append(this.lines.size());
                Logger.log(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                lines.add("歌词异常");
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            success = true;
        }
        return success;
    }

    /**
     * Inverse of seekTo. It turns a scroll position into a playback time and sets lineIndex,
     * clamped to 1 .. size - 1 so a previous row always exists. Example with times 0, 2000, 5000
     * and lineHeight 40 at scrollY 60: lineIndex 2, lastTime 3000, the 20 leftover pixels become
     * 20 / (40 / 3000) = 1500 ms, and the result is 5000 - 3000 + 1500 = 3500.
     */
    public final int computeLineOffset(float scrollY) {
        if (lineTimes == null || lineTimes.size() < 2) {
            return 0;
        }
        lineIndex = (int) (scrollY / lineHeight) + 1;
        if (lineIndex < 1) {
            lineIndex = 1;
        } else if (lineIndex >= lineTimes.size() - 1) {
            lineIndex = lineTimes.size() - 1;
        }
        int lastTime = lineTimes.get(lineIndex) - lineTimes.get(lineIndex - 1);

        return (int) -(lastTime - ((scrollY % lineHeight) / (lineHeight / lastTime)) - lineTimes
                .get(lineIndex));
    }

    public final List<String> getLines() {
        return lines;
    }

    /**
     * "[01:02.50]" splits into 1, 2 and 50, giving (60 + 2) * 1000 + 50 * 10 = 62500 plus
     * timeOffset. The third field is treated as hundredths, or as milliseconds when it has three
     * digits.
     */
    private int getStartTime(String time) {
        // Strips the brackets and maps '.' to ':' so both separators split the same way; "[3:07]"
        // yields only two fields.
        String[] times = time.substring(1, time.length() - 1).replace(".", ":").split(":");
        // the fractional part of the timestamp is optional
        int hundredths = times.length > 2 ? NumberParser.parseInt(times[2]) : 0;
        int fractionMs = times.length > 2 && times[2].length() > 2 ? hundredths : hundredths * 10;
        return (NumberParser.parseInt(times[0]) * 60 + NumberParser.parseInt(times[1])) * 1000 + fractionMs + timeOffset;

    }

    /**
     * Clears the parsed data but keeps paint, maxWidth, lineHeight, scrollOffset and lineProgress.
     */
    public final void reset() {
        timeOffset = 0;
        lineIndex = 0;
        if (lines != null) {
            lines.clear();
        }
        if (lineTimes != null) {
            lineTimes.clear();
        }
    }

    public final void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * After this, seekTo and computeLineOffset return early and getLines returns null.
     */
    public final void release() {
        reset();
        paint = null;
        lines = null;
        lineTimes = null;
    }

    public final float getLineHeight() {
        return lineHeight;
    }

    public final float getLineProgress() {
        return lineProgress;
    }
}
