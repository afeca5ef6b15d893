// Stand-in for Umeng push's ITagManager: only the result of a tag request.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status;
        public int remain;
        public long interval;
        public String errors;
        public long last_requestTime;
        public String jsonString;
    }
}
