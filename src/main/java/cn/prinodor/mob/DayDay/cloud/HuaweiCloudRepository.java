/*
 * Static gateway between UI callers and the CloudDB zone held in MyApp.mCloudDBZone, limiting
 * every read and write to records owned by the signed-in user's uid or left unowned. Public
 * methods resolve the uid and check that the zone is connected, reporting problems through
 * ErrorCallback before any query runs; results then arrive asynchronously through the success and
 * failure listeners of CloudDB tasks. Snapshots are converted to HuaweiDiary or HuaweiDiaryPage
 * and released, and unowned records met on the way are stamped with the current uid by a
 * background upsert. Updates and deletes confirm ownership before writing.
 */
package cn.prinodor.mob.DayDay.cloud;

import cn.prinodor.mob.DayDay.MyApp;

import com.blankj.utilcode.util.LogUtils;
import com.huawei.agc.clouddb.quickstart.model.BookInfo;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.cloud.database.CloudDBZoneObjectList;
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.huawei.agconnect.cloud.database.CloudDBZoneSnapshot;
import com.huawei.agconnect.cloud.database.Text;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/**
 * 华为 CloudDB 日记仓库。
 *
 * <p>这里集中处理日记的查询、分页、搜索、批量删除和保存逻辑。</p>
 */
public final class HuaweiCloudRepository {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private HuaweiCloudRepository() {
    }

    /**
     * Success channel for every asynchronous operation; for getDiary the value is null when no
     * visible record has the id.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Receives both locally raised failures (signed out, zone not connected, bad paging arguments,
     * conflicting deletes) and failures reported by CloudDB tasks.
     */
    public interface ErrorCallback {
        void onError(Exception e);
    }

    /**
     * Field name used in every ownership condition; it has to match the userId column of BookInfo.
     */
    private static final String USER_ID_FIELD = "userId";
    /**
     * Owner value that, together with a null userId, marks a record as unowned and so visible to
     * any signed-in user.
     */
    private static final String LEGACY_USER_ID = "";
    /**
     * Extra rows fetched past pageSize: with pageSize 20 the query asks for 21, and getting a 21st
     * row is what sets hasMore.
     */
    private static final int PAGE_PROBE_SIZE = 1;

    /**
     * 统计当前登录用户以及旧数据可见的日记总数。
     */
    public static void countDiaries(Callback<Long> callback, ErrorCallback errorCallback) {
        String userId = requireCurrentUserId(errorCallback);
        if (userId == null) {
            return;
        }
        if (MyApp.mCloudDBZone == null) {
            errorCallback.onError(new IllegalStateException("CloudDB 尚未连接"));
            return;
        }

        // Counts over "id" from the cloud only, so the total reflects the server rather than a
        // cached copy.
        CloudDBZoneQuery<BookInfo> query = queryForCurrentUserAndLegacy(userId);
        MyApp.mCloudDBZone.executeCountQuery(query, "id", CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY)
                .addOnSuccessListener(callback::onResult)
                .addOnFailureListener(errorCallback::onError);
    }

    /**
     * 查询当前账号可见的全部日记，按照发布时间和 id 降序排列。
     */
    public static void listDiaries(Callback<List<HuaweiDiary>> callback, ErrorCallback errorCallback) {
        String userId = requireCurrentUserId(errorCallback);
        if (userId == null) {
            return;
        }
        if (MyApp.mCloudDBZone == null) {
            errorCallback.onError(new IllegalStateException("CloudDB 尚未连接"));
            return;
        }

        CloudDBZoneQuery<BookInfo> query = queryForCurrentUserAndLegacy(userId);
        // Ties on publishTime are broken by id so the order stays stable between calls.
        query.orderByDesc("publishTime").orderByDesc("id");
        // The conversion runs through deliver, so a parse failure reaches errorCallback instead of
        // being lost inside the listener.
        MyApp.mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_DEFAULT)
                .addOnSuccessListener(result -> deliver(() -> toDiaries(result, userId), callback, errorCallback))
                .addOnFailureListener(errorCallback::onError);
    }

    /**
     * 按 snapshot 字段搜索日记，只在当前可见日记中查询。
     */
    public static void searchDiaries(String keyword, Callback<List<HuaweiDiary>> callback, ErrorCallback errorCallback) {
        // A null or blank keyword yields an empty list at once, before the login check, so no
        // error is raised even when signed out.
        String normalizedKeyword = keyword == null ? "" : keyword.trim();
        if (normalizedKeyword.isEmpty()) {
            callback.onResult(Collections.emptyList());
            return;
        }
        String userId = requireCurrentUserId(errorCallback);
        if (userId == null) {
            return;
        }
        if (MyApp.mCloudDBZone == null) {
            errorCallback.onError(new IllegalStateException("CloudDB 尚未连接"));
            return;
        }

        // The substring condition on snapshot is joined with AND to the whole ownership group,
        // which the group's begin and end markers make possible.
        CloudDBZoneQuery<BookInfo> query = queryForCurrentUserAndLegacy(userId)
                .and()
                .contains("snapshot", normalizedKeyword)
                .orderByDesc("publishTime")
                .orderByDesc("id");
        MyApp.mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY)
                .addOnSuccessListener(result -> deliver(() -> toDiaries(result, userId), callback, errorCallback))
                .addOnFailureListener(errorCallback::onError);
    }

    /**
     * 分页查询：多查一条用于判断 hasMore，实际只返回 pageSize 条。
     */
    public static void listDiariesPage(int pageSize, int offset, Callback<HuaweiDiaryPage> callback, ErrorCallback errorCallback) {
        // Uses the default ordering: publishTime first, then id.
        listDiariesPage(pageSize, offset, false, callback, errorCallback);
    }

    /**
     * 分页查询支持两种排序：
     * idOrderOnly 为 true 时只按 id 排序，否则先按发布时间再按 id 排序。
     */
    public static void listDiariesPage(
            int pageSize,
            int offset,
            boolean idOrderOnly,
            Callback<HuaweiDiaryPage> callback,
            ErrorCallback errorCallback
    ) {
        // Arguments are checked before login so a bad request fails the same way whether or not a
        // user is signed in.
        if (pageSize <= 0) {
            errorCallback.onError(new IllegalArgumentException("pageSize 必须大于 0"));
            return;
        }
        if (offset < 0) {
            errorCallback.onError(new IllegalArgumentException("分页偏移不能小于 0"));
            return;
        }
        String userId = requireCurrentUserId(errorCallback);
        if (userId == null) {
            return;
        }
        if (MyApp.mCloudDBZone == null) {
            errorCallback.onError(new IllegalStateException("CloudDB 尚未连接"));
            return;
        }

        CloudDBZoneQuery<BookInfo> query = queryForCurrentUserAndLegacy(userId);
        if (!idOrderOnly) {
            query.orderByDesc("publishTime");
        }
        query.orderByDesc("id");
        // Asks for one more row than the page holds; toDiaryPage drops that row and uses its
        // presence to decide hasMore.
        int limit = pageSize + PAGE_PROBE_SIZE;
        try {
            // limit can reject its arguments with IllegalArgumentException, which is routed to
            // errorCallback rather than thrown to the caller.
            query.limit(limit, offset);
        } catch (IllegalArgumentException e) {
            errorCallback.onError(e);
            return;
        }

        MyApp.mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_DEFAULT)
                .addOnSuccessListener(result -> deliver(() -> toDiaryPage(result, pageSize, offset, userId), callback, errorCallback))
                .addOnFailureListener(e -> {
                    // Page failures are logged here before being forwarded; the other queries only
                    // forward.
                    LogUtils.e("CloudDB diary page query failed: " + e.getMessage(), e);
                    errorCallback.onError(e);
                });
    }

    /**
     * 只返回当前可见日记的 id 列表。
     */
    public static void listDiaryIds(Callback<List<Long>> callback, ErrorCallback errorCallback) {
        String userId = requireCurrentUserId(errorCallback);
        if (userId == null) {
            return;
        }
        if (MyApp.mCloudDBZone == null) {
            errorCallback.onError(new IllegalStateException("CloudDB 尚未连接"));
            return;
        }

        CloudDBZoneQuery<BookInfo> query = queryForCurrentUserAndLegacy(userId);
        MyApp.mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY)
                .addOnSuccessListener(result -> {
            // Reads the ids straight from the snapshot, without the owner backfill that the
            // full-record listings perform.
            List<Long> ids = new ArrayList<>();
            try {
                CloudDBZoneObjectList<BookInfo> snapshotObjects = result.getSnapshotObjects();
                while (snapshotObjects.hasNext()) {
                    ids.add(snapshotObjects.next().getId());
                }
            } catch (AGConnectCloudDBException e) {
                errorCallback.onError(e);
                return;
            } finally {
                // Released in finally so the snapshot is freed on both the success and the error
                // path; the callback runs only after release.
                result.release();
            }
            callback.onResult(ids);
        }).addOnFailureListener(errorCallback::onError);
    }

    /**
     * 批量删除前在事务里重新确认登录用户，并校验每条日记仍在当前用户可见范围内；任一条缺失则不删除。
     */
    public static void deleteDiaries(List<Long> diaryIds, Callback<Integer> callback, ErrorCallback errorCallback) {
        String userId = requireCurrentUserId(errorCallback);
        if (userId == null) {
            return;
        }
        if (MyApp.mCloudDBZone == null) {
            errorCallback.onError(new IllegalStateException("CloudDB 尚未连接"));
            return;
        }

        // Duplicates are removed while keeping the first-seen order: [5, 5, 7] becomes [5, 7], and
        // 2 is the count later reported.
        List<Long> uniqueIds = new ArrayList<>(new LinkedHashSet<>(diaryIds));
        if (uniqueIds.isEmpty()) {
            // An empty request reports zero deleted without starting a transaction.
            callback.onResult(0);
            return;
        }

        MyApp.mCloudDBZone.runTransaction(transaction -> {
            AGConnectAuth auth = AGConnectAuth.getInstance();
            AGConnectUser currentUser = auth.getCurrentUser();
            // Inside the transaction the signed-in uid must still equal the one captured earlier;
            // a sign-out or account switch makes it return false, which the success listener turns
            // into an error.
            if (currentUser == null || !userId.equals(currentUser.getUid())) {
                return false;
            }

            try {
                List<BookInfo> snapshot = transaction.executeQuery(queryForCurrentUserAndLegacy(userId));
                // Each visible record whose id is in the set is removed from the set and queued
                // for deletion; any id left over was not found or is not visible. Requesting [3,
                // 8] when only 3 is visible leaves {8}, so nothing is deleted.
                Set<Long> remainingIds = new HashSet<>(uniqueIds);
                List<BookInfo> deleteBookInfoList = new ArrayList<>();
                for (BookInfo bookInfo : snapshot) {
                    if (remainingIds.remove(bookInfo.getId())) {
                        deleteBookInfoList.add(bookInfo);
                    }
                }
                if (!remainingIds.isEmpty()) {
                    return false;
                }
                // All requested records are deleted together only after every one was confirmed.
                transaction.executeDelete(deleteBookInfoList);
                return true;
            } catch (AGConnectCloudDBException e) {
                // A query failure inside the transaction is rethrown as an unchecked exception
                // wrapping the CloudDB exception.
                throw new IllegalStateException("删除前校验笔记失败", e);
            }
        }).addOnSuccessListener(deleted -> {
            if (Boolean.TRUE.equals(deleted)) {
                // Since every id was matched, the number of unique ids equals the number of
                // records deleted.
                callback.onResult(uniqueIds.size());
                return;
            }
            // A false transaction result means the signed-in user changed or an id was missing; it
            // is reported as an error rather than as zero deletions.
            errorCallback.onError(new IllegalStateException("笔记已变更或无权删除，请刷新后重试"));
        }).addOnFailureListener(errorCallback::onError);
    }

    /**
     * 根据日记 id 读取当前用户可见的日记；找不到时回调 null。
     */
    public static void getDiary(long id, Callback<HuaweiDiary> callback, ErrorCallback errorCallback) {
        String userId = requireCurrentUserId(errorCallback);
        if (userId == null) {
            return;
        }
        if (MyApp.mCloudDBZone == null) {
            errorCallback.onError(new IllegalStateException("CloudDB 尚未连接"));
            return;
        }

        // The query pairs the id with the ownership group, so an id owned by another user returns
        // no row.
        CloudDBZoneQuery<BookInfo> query = queryForDiaryIdOwnedByCurrentUser(id, userId)
                .limit(1);
        MyApp.mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_DEFAULT)
                .addOnSuccessListener(result -> {
                    try {
                        CloudDBZoneObjectList<BookInfo> snapshotObjects = result.getSnapshotObjects();
                        BookInfo bookInfo = snapshotObjects.hasNext() ? snapshotObjects.next() : null;
                        // The found record, or an empty list that backfill ignores, goes through
                        // the owner backfill before conversion.
                        backfillLegacyOwnerId(userId, bookInfo == null ? Collections.<BookInfo>emptyList() : Collections.singletonList(bookInfo));
                        callback.onResult(bookInfo == null ? null : toDiary(bookInfo));
                    } catch (AGConnectCloudDBException e) {
                        errorCallback.onError(e);
                    } finally {
                        result.release();
                    }
                })
                .addOnFailureListener(errorCallback::onError);
    }

    /**
     * 保存编辑中的日记：classId 为 0 表示新建，否则表示更新现有日记。
     */
    public static void saveDiary(long classId, String html, String snapshot, Callback<Long> callback, ErrorCallback errorCallback) {
        String userId = requireCurrentUserId(errorCallback);
        if (userId == null) {
            return;
        }
        if (MyApp.mCloudDBZone == null) {
            errorCallback.onError(new IllegalStateException("CloudDB 尚未连接"));
            return;
        }

        // Zero means a new diary; its id becomes the current epoch milliseconds, which is also the
        // value passed to the callback.
        if (classId == 0L) {
            BookInfo bookInfo = createDiary(System.currentTimeMillis(), html, snapshot, userId);
            upsertDiary(bookInfo, callback, errorCallback);
            return;
        }

        // For an update, the id must first be found within the user's visible records; only then
        // is the record overwritten.
        CloudDBZoneQuery<BookInfo> query = queryForDiaryIdOwnedByCurrentUser(classId, userId)
                .limit(1);
        MyApp.mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_DEFAULT)
                .addOnSuccessListener(result -> {
                    boolean exists;
                    try {
                        exists = result.getSnapshotObjects().hasNext();
                    } catch (AGConnectCloudDBException e) {
                        // The snapshot is released on both branches before any callback runs.
                        result.release();
                        errorCallback.onError(e);
                        return;
                    }
                    result.release();
                    if (!exists) {
                        errorCallback.onError(new IllegalStateException("日记不存在或无权修改"));
                        return;
                    }
                    // The rewritten record carries the current uid and a fresh publishTime, so an
                    // edited unowned diary becomes owned and moves to the top of the publishTime
                    // ordering.
                    BookInfo bookInfo = createDiary(classId, html, snapshot, userId);
                    upsertDiary(bookInfo, callback, errorCallback);
                }).addOnFailureListener(errorCallback::onError);
    }

    private static BookInfo createDiary(long classId, String html, String snapshot, String userId) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setId(classId);
        bookInfo.setPublishTime(new Date());
        bookInfo.setContent(new Text(html));
        bookInfo.setSnapshot(snapshot);
        bookInfo.setUserId(userId);
        return bookInfo;
    }

    private static void upsertDiary(BookInfo bookInfo, Callback<Long> callback, ErrorCallback errorCallback) {
        // The callback receives the id taken from the object that was sent, not anything read back
        // from the upsert result.
        MyApp.mCloudDBZone.executeUpsert(bookInfo)
                .addOnSuccessListener(r -> callback.onResult(bookInfo.getId()))
                .addOnFailureListener(errorCallback::onError);
    }

    /**
     * Returns null after reporting an error when there is no user or the uid is null or blank;
     * every caller must stop on null.
     */
    private static String requireCurrentUserId(ErrorCallback errorCallback) {
        AGConnectUser currentUser = AGConnectAuth.getInstance().getCurrentUser();
        if (currentUser == null || currentUser.getUid() == null || currentUser.getUid().trim().isEmpty()) {
            errorCallback.onError(new IllegalStateException("当前登录已失效，请重新登录"));
            return null;
        }
        return currentUser.getUid();
    }

    /**
     * 查询条件同时兼容新版本 userId 记录和旧版本遗留记录（userId 为空）。
     */
    private static CloudDBZoneQuery<BookInfo> queryForCurrentUserAndLegacy(String userId) {
        // The three owner alternatives are grouped so that conditions callers add with and() apply
        // to the whole group rather than only to its last alternative.
        return CloudDBZoneQuery.where(BookInfo.class)
                .beginGroup()
                .equalTo(USER_ID_FIELD, userId)
                .or()
                .equalTo(USER_ID_FIELD, LEGACY_USER_ID)
                .or()
                .isNull(USER_ID_FIELD)
                .endGroup();
    }

    /**
     * 按 id 查询，并限定为当前用户或旧数据的记录，避免只凭 id 读写别人的日记。
     */
    private static CloudDBZoneQuery<BookInfo> queryForDiaryIdOwnedByCurrentUser(long classId, String userId) {
        return CloudDBZoneQuery.where(BookInfo.class)
                .equalTo("id", classId)
                .and()
                .beginGroup()
                .equalTo(USER_ID_FIELD, userId)
                .or()
                .equalTo(USER_ID_FIELD, LEGACY_USER_ID)
                .or()
                .isNull(USER_ID_FIELD)
                .endGroup();
    }

    /**
     * 将 CloudDB 快照转换成 UI 层的轻量对象，并顺手检查旧数据是否需要补 owner id。
     */
    private static List<HuaweiDiary> toDiaries(CloudDBZoneSnapshot<BookInfo> result, String userId) {
        // Parse failures become IllegalStateException, which deliver turns into an errorCallback
        // call.
        List<HuaweiDiary> diaries = new ArrayList<>();
        List<BookInfo> legacyRecords = new ArrayList<>();
        try {
            CloudDBZoneObjectList<BookInfo> snapshotObjects = result.getSnapshotObjects();
            while (snapshotObjects.hasNext()) {
                BookInfo bookInfo = snapshotObjects.next();
                if (isLegacyDiary(bookInfo)) {
                    legacyRecords.add(bookInfo);
                }
                diaries.add(toDiary(bookInfo));
            }
        } catch (AGConnectCloudDBException e) {
            throw new IllegalStateException("CloudDB 日记解析失败", e);
        } finally {
            // The snapshot is released before backfill; the backfill works on the BookInfo objects
            // already read out of it.
            result.release();
        }
        backfillLegacyOwnerId(userId, legacyRecords);
        return diaries;
    }

    /**
     * Runs a snapshot conversion inside a success listener: an IllegalStateException from it goes
     * to errorCallback, since thrown from the listener it would reach neither callback.
     */
    private static <T> void deliver(Supplier<T> conversion, Callback<T> callback, ErrorCallback errorCallback) {
        T result;
        try {
            result = conversion.get();
        } catch (IllegalStateException e) {
            errorCallback.onError(e);
            return;
        }
        callback.onResult(result);
    }

    /**
     * Legacy rows are gathered before the probe row is trimmed, so the dropped extra row is also
     * backfilled.
     */
    private static HuaweiDiaryPage toDiaryPage(CloudDBZoneSnapshot<BookInfo> result, int pageSize, int offset, String userId) {
        List<BookInfo> records = new ArrayList<>();
        List<BookInfo> legacyRecords = new ArrayList<>();
        try {
            CloudDBZoneObjectList<BookInfo> snapshotObjects = result.getSnapshotObjects();
            while (snapshotObjects.hasNext()) {
                BookInfo bookInfo = snapshotObjects.next();
                if (isLegacyDiary(bookInfo)) {
                    legacyRecords.add(bookInfo);
                }
                records.add(bookInfo);
            }
        } catch (AGConnectCloudDBException e) {
            throw new IllegalStateException("CloudDB 日记解析失败", e);
        } finally {
            result.release();
        }
        // With pageSize 20 and offset 40, getting 21 rows gives hasMore true, drops the last row
        // and sets nextOffset 60; getting 15 rows gives hasMore false and nextOffset 55.
        boolean hasMore = records.size() > pageSize;
        if (hasMore) {
            records.remove(records.size() - 1);
        }
        backfillLegacyOwnerId(userId, legacyRecords);
        List<HuaweiDiary> diaries = new ArrayList<>(records.size());
        for (BookInfo bookInfo : records) {
            diaries.add(toDiary(bookInfo));
        }
        return new HuaweiDiaryPage(diaries, hasMore, offset + records.size());
    }

    private static boolean isLegacyDiary(BookInfo bookInfo) {
        // Whitespace-only owners count as unowned here as well as null or empty ones.
        return bookInfo.getUserId() == null || bookInfo.getUserId().trim().isEmpty();
    }

    private static void backfillLegacyOwnerId(String userId, List<BookInfo> legacyRecords) {
        // Does nothing when there is nothing to stamp or the zone is no longer set.
        if (legacyRecords.isEmpty() || MyApp.mCloudDBZone == null) {
            return;
        }
        for (BookInfo bookInfo : legacyRecords) {
            // The objects are changed in place, so records converted afterwards already carry the
            // new owner.
            bookInfo.setUserId(userId);
        }
        // The upsert runs in the background; its outcome is only logged and never reaches the
        // caller's callbacks.
        MyApp.mCloudDBZone.executeUpsert(legacyRecords)
                .addOnSuccessListener(i -> LogUtils.d("backfilled legacy diary owner ids: " + legacyRecords.size()))
                .addOnFailureListener(e -> LogUtils.e("backfill legacy diary owner ids failed", e));
    }

    private static HuaweiDiary toDiary(BookInfo bookInfo) {
        // Null id, publish time or content map to 0, 0 and an empty string; snapshot is passed on
        // as it is, null included.
        long classId = bookInfo.getId() == null ? 0L : bookInfo.getId();
        long publishTime = bookInfo.getPublishTime() == null ? 0L : bookInfo.getPublishTime().getTime();
        String html = bookInfo.getContent() == null ? "" : bookInfo.getContent().get();
        return new HuaweiDiary(classId, html, bookInfo.getSnapshot(), publishTime);
    }
}
