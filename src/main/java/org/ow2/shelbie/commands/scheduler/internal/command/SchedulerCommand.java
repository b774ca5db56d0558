/*
 * Implements the Gogo shell command "at" in scope "scheduler", which runs a shell function at a
 * given date, after a delay, or at once. With a date or delay, a TimerTask goes to the scheduler
 * service, and when it fires it starts a new thread that runs the function. Otherwise the function
 * goes to a single-thread executor.
 */
package org.ow2.shelbie.commands.scheduler.internal.command;

import java.util.Collections;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.felix.gogo.commands.Action;
import org.apache.felix.gogo.commands.Argument;
import org.apache.felix.gogo.commands.Command;
import org.apache.felix.gogo.commands.Option;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.HandlerDeclaration;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.service.command.CommandSession;
import org.apache.felix.service.command.Function;
import org.ow2.shelbie.commands.scheduler.service.ISchedulerService;

@Component
@Command(scope = "scheduler", name = "at", description = "Schedule execution of function")
@HandlerDeclaration("<sh:command xmlns:sh='org.ow2.shelbie'/>")
public class SchedulerCommand implements Action {

    @Requires
    private ISchedulerService schedulerService;
    @Argument(index = 0, name = "function", description = "The function to execute", required = true, multiValued = false)
    private Function function;
    @Option(name = "-w", aliases = {"--when"}, description = "The date to schedule the function execution", required = false, multiValued = false)
    private Date date;
    @Option(name = "-d", aliases = {"--delay"}, description = "The delay to schedule the function execution", required = false, multiValued = false)
    private Long delay;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public Object execute(final CommandSession commandSession) throws Exception {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // A fresh thread keeps the function off whichever thread fires the task.
                new Thread(new ExecuteFunctionRunnable(commandSession)).start();
            }
        };

        // The date wins when both options are given; the delay is then ignored.
        if (date != null) {
            schedulerService.scheduleJob(task, date);
        } else if (delay != null) {
            schedulerService.scheduleJob(task, delay);
        } else {
            executorService.execute(new ExecuteFunctionRunnable(commandSession));
            // Shutdown still lets the already submitted run finish, but the executor accepts no
            // new tasks afterwards.
            executorService.shutdown();
        }

        // Returns before the function has run, so its result never reaches the caller.
        return null;
    }

    /**
     * Reads the enclosing command's function field when it runs, not when it is created.
     */
    class ExecuteFunctionRunnable implements Runnable {
        private final CommandSession commandSession;

        public ExecuteFunctionRunnable(CommandSession commandSession) {
            this.commandSession = commandSession;
        }

        public void run() {
            try {
                function.execute(commandSession, Collections.emptyList());
            } catch (Exception e) {
                // The command has already returned by now, so failures can only be printed.
                e.printStackTrace();
            }
        }
    }
}
