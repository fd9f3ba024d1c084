/*
 * Groups the app's fixed string values into nested holder classes: folder names for saved files,
 * the two fragment names, category keys, file extensions, message keys and the option labels for
 * time, status and sort filters. Every member is a public static final String, so the values are
 * compile-time constants and no instance of any class here is needed.
 */
package com.zennomex.dowloadmanagerplus.constants;

public class Constants {



    /**
     * GALLERY_NAME names the top folder, and the seven sub-directory names are exactly the same
     * strings as the matching Categories values, so a category string doubles as its subfolder
     * name.
     */
    public static class DirectoryNames {
        public static final String GALLERY_NAME = "DMP";
        public static final String SUB_DIRECTORY_ARCHIVES = "archives";
        public static final String SUB_DIRECTORY_IMAGES = "images";
        public static final String SUB_DIRECTORY_VIDEOS = "videos";
        public static final String SUB_DIRECTORY_MUSIC = "music";
        public static final String SUB_DIRECTORY_DOCUMENTS = "documents";
        public static final String SUB_DIRECTORY_PROGRAMS = "programs";
        public static final String SUB_DIRECTORY_OTHERS = "others";
    }


    public static class FragmentNames {
        /**
         * These two words also appear, with the same spelling, in the notification text built by
         * DownloadProgressService.
         */
        public static final String QUEUE = "Queue";
        public static final String FINISHED = "Finished";
    }

    /**
     * The first seven values match the DirectoryNames subfolders; ALL and the last five are extra
     * keys with no folder of that name.
     */
    public static class Categories {
        public static final String IMAGES = "images";
        public static final String MUSIC = "music";
        public static final String VIDEOS = "videos";
        public static final String PROGRAMS = "programs";
        public static final String DOCUMENTS = "documents";
        public static final String ARCHIVES = "archives";
        public static final String OTHERS = "others";
        public static final String ALL = "all";
        public static final String ADS = "disable_ads";
        public static final String RATE = "rate_us";
        public static final String ABOUT = "about_us";
        public static final String FEEDBACK = "send_feedback";
        public static final String EXIT = "exit";
    }



    /**
     * Extensions are lowercase and carry no leading dot; the "3gp" constant is named GP because a
     * Java identifier cannot begin with a digit.
     */
    public static class FileType {
        public static final String MP3 = "mp3";
        public static final String MPEG = "mpeg";
        public static final String MOV = "mov";
        public static final String AVI = "avi";
        public static final String MPG = "mpg";
        public static final String FLV = "flv";
        public static final String WMV = "wmv";
        public static final String GP = "3gp";
        public static final String MP4 = "mp4";
        public static final String DOC = "doc";
        public static final String ZIP = "zip";
        public static final String EXE = "exe";
        public static final String JPG = "jpg";
        public static final String PNG = "png";
    }

    public static class Message {
        public static final String START = "Download_Start";
        public static final String STOP = "Download_Stop";
        public static final String EXIT = "Download_Exit";
    }


    /**
     * Time, QueueStatus and FinishedStatus each define ALL as the same value "All", so a stored
     * filter value alone does not say which filter it came from.
     */
    public static class Filter {

        public static class Time {
            public static final String ALL = "All";
            public static final String TODAY = "Today";
            public static final String YESTERDAY = "Yesterday";
            public static final String WEEK = "Week";
            public static final String MONTH = "Month";
            public static final String YEAR = "Year";
        }

        public static class QueueStatus {
            public static final String STOPPED = "Stopped";
            public static final String RUNNING = "Running";
            public static final String ALL = "All";
        }

        public static class FinishedStatus {
            public static final String FAILED = "Failed";
            public static final String SUCCESSFUL = "Successful";
            public static final String ALL = "All";
        }

        /**
         * Sort keys; Order is the one constant not named in upper case, so references must use
         * that exact spelling.
         */
        public static class Sorting {
            public static final String TIME = "Time";
            public static final String SIZE = "Size";
            public static final String NAME = "Name";
            public static final String Order = "Order";
        }
    }

}
