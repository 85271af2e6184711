/*
 * Stand-in for EpMedia's EpEditor, an ffmpeg wrapper that no registry serves. It hands the work to
 * the machine's ffmpeg command (Debian's ffmpeg package) on a background thread, and reports
 * ffmpeg's progress to the listener.
 */
package VideoHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    public static class OutputOption {
        String outPath;
        public int width, height, frameRate;
        /**
         * In Mbit/s.
         */
        public int bitRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * Joins the videos, in list order, into the output path, each scaled and padded to
     * width x height at frameRate. Sound is kept when every input has some.
     */
    public static void merge(final ArrayList<EpVideo> epVideos, final OutputOption outputOption, final OnEditorListener onEditorListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean audio = true;
                double seconds = 0;
                for (EpVideo epVideo : epVideos) {
                    List<String> probe = probe(epVideo.videoPath);
                    audio &= probe.contains("audio");
                    for (String line : probe) {
                        if (line.matches("[\\d.]+")) {
                            seconds += Double.parseDouble(line);
                        }
                    }
                }
                List<String> args = new ArrayList<>();
                StringBuilder filter = new StringBuilder();
                StringBuilder concat = new StringBuilder();
                for (int i = 0; i < epVideos.size(); i++) {
                    args.addAll(Arrays.asList("-i", epVideos.get(i).videoPath));
                    filter.append("[").append(i).append(":v]scale=").append(outputOption.width).append(":").append(outputOption.height)
                            .append(":force_original_aspect_ratio=decrease,pad=").append(outputOption.width).append(":").append(outputOption.height)
                            .append(":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=").append(outputOption.frameRate).append("[v").append(i).append("];");
                    concat.append("[v").append(i).append("]").append(audio ? "[" + i + ":a]" : "");
                }
                filter.append(concat).append("concat=n=").append(epVideos.size()).append(":v=1:a=").append(audio ? 1 : 0)
                        .append(audio ? "[v][a]" : "[v]");
                args.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v]"));
                if (audio) {
                    args.addAll(Arrays.asList("-map", "[a]"));
                }
                args.addAll(Arrays.asList("-b:v", outputOption.bitRate + "M", "-pix_fmt", "yuv420p", outputOption.outPath));
                exec(args, (long) (seconds * 1000), onEditorListener);
            }
        }).start();
    }

    /**
     * Runs one ffmpeg command line, its arguments separated by single spaces. duration is the
     * output's length in milliseconds, from which the progress is worked out.
     */
    public static void execCmd(final String cmd, final long duration, final OnEditorListener onEditorListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                exec(Arrays.asList(cmd.split(" ")), duration, onEditorListener);
            }
        }).start();
    }

    /**
     * ffprobe's stream types and duration of one file, one per line; none when it can't be read.
     */
    private static List<String> probe(String path) {
        List<String> lines = new ArrayList<>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type",
                    "-of", "default=nw=1:nk=1", path).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private static void exec(List<String> args, long duration, OnEditorListener onEditorListener) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        command.addAll(args);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher time = TIME.matcher(line);
                if (time.find() && duration > 0) {
                    double millis = (Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                            + Double.parseDouble(time.group(3))) * 1000;
                    onEditorListener.onProgress((float) Math.min(1, millis / duration));
                }
            }
            if (process.waitFor() == 0) {
                onEditorListener.onSuccess();
            } else {
                onEditorListener.onFailure();
            }
        } catch (IOException | InterruptedException e) {
            onEditorListener.onFailure();
        }
    }
}
