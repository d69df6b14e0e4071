/*
 * Keeps a process-wide store of CustomeNotification objects keyed by id, with static get, put and
 * remove that each take a shared read/write lock around the map call. Reads share the read lock,
 * while put and remove take the write lock and wait for any read in progress.
 */
package com.pelbevo.wbus;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Des:自定义个包通知管理器  键是id值是通知的内容
 */
public class NoticeManager {

    /**
     * The skip-list map keeps keys sorted and throws NullPointerException for a null id.
     */
    public static Map<String,CustomeNotification> noticeMap = new ConcurrentSkipListMap<String, CustomeNotification>();
    private static ReentrantReadWriteLock rwlock = new ReentrantReadWriteLock();

    /**获取map集合中的通知**/
    public static CustomeNotification getNoticeMap (String id){
        CustomeNotification noitce;
        rwlock.readLock().lock();
        noitce=  noticeMap.get(id);
        rwlock.readLock().unlock();
        return noitce;
    }

    /**设置map集合中的通知**/

    public static void setNoticeMap(String id,CustomeNotification entity){
        rwlock.writeLock().lock();
        noticeMap.put(id, entity);
        rwlock.writeLock().unlock();
    }

    /**从map集合中移除通知**/

    public static void removeNoticeMap(String id){
        rwlock.writeLock().lock();
        // ReentrantReadWriteLock lets the thread holding the write lock also take the read lock,
        // so this does not block.
        rwlock.readLock().lock();
        noticeMap.remove(id);
        rwlock.readLock().unlock();
        rwlock.writeLock().unlock();
    }
}
