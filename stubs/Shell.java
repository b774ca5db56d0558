// Stand-in for the shell host: registers scheduler:at and runs the lines read from stdin.
import java.lang.reflect.Field;
import java.util.Scanner;

import org.apache.felix.gogo.commands.Action;
import org.apache.felix.gogo.commands.basic.AbstractCommand;
import org.apache.felix.gogo.runtime.CommandProcessorImpl;
import org.apache.felix.gogo.runtime.threadio.ThreadIOImpl;
import org.apache.felix.service.command.CommandSession;
import org.ow2.shelbie.commands.scheduler.internal.command.SchedulerCommand;
import org.ow2.shelbie.commands.scheduler.internal.service.SchedulerService;

public class Shell {

    public static void main(String[] args) throws Exception {
        SchedulerService service = new SchedulerService();
        Field field = SchedulerCommand.class.getDeclaredField("schedulerService");
        field.setAccessible(true);
        ThreadIOImpl threadIO = new ThreadIOImpl();
        threadIO.start();
        CommandProcessorImpl processor = new CommandProcessorImpl(threadIO);
        processor.addCommand("scheduler", new AbstractCommand() {
            public Action createNewAction() {
                SchedulerCommand command = new SchedulerCommand();
                try {
                    // One SchedulerService made with new is set by reflection into every command
                    // this creates, so all jobs scheduled from the shell share one timer thread.
                    field.set(command, service);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return command;
            }
        }, "at");
        processor.addCommand("", System.out, "println");
        CommandSession session = processor.createSession(System.in, System.out, System.err);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            try {
                session.execute(in.nextLine());
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
