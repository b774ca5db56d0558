/*
 * Contract for running a TimerTask once, either at a Date or after a delay in milliseconds.
 */
package org.ow2.shelbie.commands.scheduler.service;

import java.util.Date;
import java.util.TimerTask;

public interface ISchedulerService {

    void scheduleJob(TimerTask task, Date date);

    void scheduleJob(TimerTask task, long delay);
}
