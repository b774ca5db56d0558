/*
 * Runs TimerTask jobs once on one shared background Timer, either at a given Date or after a delay
 * in milliseconds. iPOJO creates one instance and publishes it as ISchedulerService.
 */
package org.ow2.shelbie.commands.scheduler.internal.service;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Provides;
import org.ow2.shelbie.commands.scheduler.service.ISchedulerService;

@Component
@Provides
@Instantiate
public class SchedulerService implements ISchedulerService {

    /**
     * This is a daemon timer, so pending jobs do not keep the JVM alive, and every job runs one
     * after another on its single thread.
     */
    private final Timer timer = new Timer(true);

    public void scheduleJob(TimerTask task, Date date) {
        timer.schedule(task, date);
    }

    public void scheduleJob(TimerTask task, long delay) {
        timer.schedule(task, delay);
    }
}
