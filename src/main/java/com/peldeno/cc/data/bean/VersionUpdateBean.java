/*
 * Parses the upgrade check answer. The top level holds the code, info and rows. rows holds the
 * upgrade flag, a remark whose JSON text is left undecoded, and a list of device entries, each
 * with a file path and its file hashes and lengths. Every level is read-only after parsing.
 */
package com.peldeno.cc.data.bean;

import java.util.List;

/**
 * Answer of the upgrade check. rows.upgrade tells whether a newer version exists; imUpgrade.remark
 * is a JSON string {"title","date","content"}; each device entry names the APK path and its files
 * (hash, length).
 */
public class VersionUpdateBean {
    private int code;
    private String info;
    private RowsBean rows;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public RowsBean getRows() {
        return rows;
    }

    @Override
    public String toString() {
        // toString reports upgrade as false when rows is missing, so logging it never fails on a
        // null rows.
        return "VersionUpdateBean{code=" + code + ", info='" + info + "', upgrade=" + (rows != null && rows.upgrade) + '}';
    }

    public static class RowsBean {
        /**
         * upgrade is a primitive, so it reads false unless the answer sets it.
         */
        private boolean upgrade;
        private ImUpgradeBean imUpgrade;
        private List<ImUpdateDeviceBean> imUpdateDevice;

        public boolean isUpgrade() {
            return upgrade;
        }

        public ImUpgradeBean getImUpgrade() {
            return imUpgrade;
        }

        public List<ImUpdateDeviceBean> getImUpdateDevice() {
            return imUpdateDevice;
        }

        public static class ImUpgradeBean {
            /**
             * Kept as raw JSON text. Splitting it into title, date and content is left to the
             * caller.
             */
            private String remark;

            public String getRemark() {
                return remark;
            }
        }

        public static class ImUpdateDeviceBean {
            private String fileRelpath;
            private List<ImUpgradeFilesBean> imUpgradeFiles;

            public String getFileRelpath() {
                return fileRelpath;
            }

            public List<ImUpgradeFilesBean> getImUpgradeFiles() {
                return imUpgradeFiles;
            }

            public static class ImUpgradeFilesBean {
                private String fileHash;
                /**
                 * A long holds file lengths past the int limit of about 2 GB without overflow.
                 */
                private long fileLength;

                public String getFileHash() {
                    return fileHash;
                }

                public long getFileLength() {
                    return fileLength;
                }
            }
        }
    }
}
