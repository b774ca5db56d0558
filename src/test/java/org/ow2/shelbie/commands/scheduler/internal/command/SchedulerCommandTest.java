/*
 * Checks that SchedulerCommand runs a Gogo Function later rather than inside execute, and not
 * before its delay or date. Each test parses the argument list into a fresh command that holds a
 * real SchedulerService set by reflection. It then executes the command and waits for the function
 * to record when it ran.
 */
package org.ow2.shelbie.commands.scheduler.internal.command;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.felix.gogo.commands.basic.DefaultActionPreparator;
import org.apache.felix.service.command.Function;
import org.junit.Test;
import org.ow2.shelbie.commands.scheduler.internal.service.SchedulerService;

import static org.junit.Assert.assertTrue;

public class SchedulerCommandTest {

    private final CountDownLatch ran = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);
    private final long start = System.currentTimeMillis();
    private long ranAt;
    /**
     * The function waits on release first. If execute ran it inline, ran would already be at zero
     * when execute returns, and the count check after execute would fail.
     */
    private final Function function = (session, arguments) -> {
        release.await(5, TimeUnit.SECONDS);
        ranAt = System.currentTimeMillis();
        ran.countDown();
        return null;
    };

    private void at(long delay, Object... arguments) throws Exception {
        SchedulerCommand command = new SchedulerCommand();
        Field field = SchedulerCommand.class.getDeclaredField("schedulerService");
        field.setAccessible(true);
        field.set(command, new SchedulerService());
        new DefaultActionPreparator().prepare(command, null, Arrays.asList(arguments));
        command.execute(null);
        assertTrue(ran.getCount() == 1);
        release.countDown();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // This is only a lower bound. With a 500 ms delay, ranAt must be at least start + 500.
        assertTrue(ranAt - start >= delay);
    }

    @Test
    public void runsNowWithoutWaiting() throws Exception {
        at(0, function);
    }

    @Test
    public void runsAfterDelay() throws Exception {
        at(500, "-d", "500", function);
    }

    @Test
    public void runsAtDateBeforeDelay() throws Exception {
        // The date is 500 ms ahead while the delay is 60000 ms, so the run finishing within the
        // 5-second wait shows the date takes precedence over the delay.
        at(500, "-w", new Date(start + 500), "--delay", "60000", function);
    }
}
