package com.vivo.analytics.core.cache;

import com.vivo.analytics.dao.Call;
import com.vivo.analytics.dao.annotation.AppId;
import com.vivo.analytics.dao.annotation.Column;
import com.vivo.analytics.dao.annotation.Limit;
import com.vivo.analytics.dao.annotation.Sql;

import java.util.List;

/**
 * 表 event_&lt;appId&gt; 的操作；category(data_type) 2 为会话标记，事件的 parent_id 为其会话标记的id
 */
interface EventStore {
    @Sql(type = 6)
    Call<Integer> prepareTable(@AppId String appId);

    @Sql(type = 1, value = "SELECT COUNT(_id) FROM event")
    Call<Integer> countEvents(@AppId String appId);

    @Sql(type = 3, table = "event")
    Call<Integer> deleteAll(@AppId String appId);

    @Sql(type = 3, table = "event", where = "created_at < ?")
    Call<Integer> deleteExpired(@AppId String appId, @Column long time);

    @Sql(type = 3, table = "event", where = "data_type NOT IN (1, 2)")
    Call<Integer> deleteUnknownType(@AppId String appId);

    @Sql(type = 3, table = "event", where = "_id = ?")
    Call<Integer> deleteById(@AppId String appId, @Column int id);

    @Sql(type = 1, value = "SELECT COUNT(_id) FROM event WHERE data_type != 2")
    Call<Integer> countPending(@AppId String appId);

    @Sql(type = 3, table = "event", where = "_id >= ? AND _id <= ? AND data_type != 2")
    Call<Integer> deleteRange(@AppId String appId, @Column int fromId, @Column int toId);

    @Sql(type = 2, table = "event")
    Call<Integer> insert(@AppId String appId, EventRecord record);

    @Sql(type = 2, table = "event")
    Call<Integer> insertBatch(@AppId String appId, List<EventRecord> records);

    @Sql(type = 1, value = "SELECT * FROM event ORDER BY _id ASC LIMIT 1")
    Call<EventRecord> queryFirst(@AppId String appId);

    @Sql(type = 1, value = "SELECT * FROM event ORDER BY _id DESC LIMIT 1")
    Call<EventRecord> queryLast(@AppId String appId);

    @Sql(type = 1, value = "SELECT * FROM event WHERE _id > ? AND _id < ? AND data_type != 2 ORDER BY _id ASC")
    Call<List<EventRecord>> queryRange(@AppId String appId, @Column int fromId, @Column int toId, @Limit int limit);

    @Sql(type = 1, value = "SELECT * FROM event WHERE _id >= ? AND data_type = ? ORDER BY _id ASC")
    Call<List<EventRecord>> queryFrom(@AppId String appId, @Column int fromId, @Column int category);

    @Sql(type = 1, value = "SELECT * FROM event WHERE parent_id = ? AND _id > ? ORDER BY _id ASC")
    Call<List<EventRecord>> queryTagged(@AppId String appId, @Column int parentId, @Column int afterId, @Limit int limit);
}
