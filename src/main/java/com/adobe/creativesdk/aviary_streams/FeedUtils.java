/*
 * Maps project output sizes to target widths and scales a project's dimensions to fit one of them.
 * Width and height are computed separately but share the rule that a project is only shrunk, never
 * enlarged, and that Original keeps its own size.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import java.util.Locale;

public final class FeedUtils {

    public enum ProjectSize {
        Original("original", 0),
        Size_480("480", 480),
        Size_640("640", 640),
        Size_720("720", 720),
        Size_1080("1080", 1080),
        Size_1242("1242", 1242),
        Size_1440("1440", 1440);


        private final String sizeName;
        private final int targetWidth;

        ProjectSize(String sizeName, int targetWidth) {
            this.sizeName = sizeName;
            this.targetWidth = targetWidth;
        }

        /**
         * Linear search that returns null for a width with no constant; 0 maps to Original.
         */
        public static ProjectSize fromTargetWidth(int targetWidth) {
            ProjectSize values[] = values();
            ProjectSize result = null;
            for (ProjectSize projectSize : values) {
                if (projectSize.targetWidth == targetWidth) {
                    result = projectSize;
                    break;
                }

            }
            return result;
        }

        @Override
        public String toString() {
            // Locale.US keeps the digits ASCII whatever the device locale, so Size_1080 prints as
            // 1080(1080).
            return String.format(Locale.US, "%s(%d)", getSizeName(), getTargetWidth());
        }

        public String getSizeName() {
            return sizeName;
        }

        public int getTargetWidth() {
            return targetWidth;
        }

    }

    public enum ProjectPath {
        Original,
        Final,
        Zips,
    }

    public static int computeScaledWidth(Stream.Project project, ProjectSize projectSize) {
        int scaledWidth;
        if (projectSize == ProjectSize.Original) {
            scaledWidth = project.getFinalWidth();
        } else {
            scaledWidth = projectSize.getTargetWidth();
            // Caps the width at the project's own: an 800-wide project with Size_1080 stays 800,
            // while a 2160-wide one becomes 1080.
            if (project.getFinalWidth() <= scaledWidth) {
                scaledWidth = project.getFinalWidth();
            }
        }
        return scaledWidth;
    }

    public static int computeScaledHeight(Stream.Project project, ProjectSize projectSize) {
        int scaledHeight;
        if (projectSize == ProjectSize.Original) {
            scaledHeight = project.getFinalHeight();
        } else {
            int targetWidth = projectSize.getTargetWidth();
            if (project.getFinalWidth() > targetWidth) {
                // Scales the height by the same factor as the width: 2160x1440 with Size_1080
                // gives ratio 2.0 and height 720, and the int cast drops any fraction.
                double ratio = ((double) project.getFinalWidth() / (double) targetWidth);
                scaledHeight = (int) (project.getFinalHeight() / ratio);
            } else {
                scaledHeight = project.getFinalHeight();
            }
        }
        return scaledHeight;
    }
}
