/*
 * Turns a function name sent from a web page into a command class in this package, builds it by
 * reflection and runs it with the given JSON parameters. A name is capitalised, given the Command
 * suffix and passed through an alias table. A class that cannot be loaded falls back to
 * NotCompatibleCommand. One shared instance is created lazily through a holder class.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.log.VivoLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class CommandFactory {
    private static final String TAG = "CommandFactory";
    private final Map<String, String> commandNames;
    private static final String COMMAND_SUFFIX = "Command";

    private CommandFactory() {
        // Alias table: keys are names a page may produce, values are the simple names of the
        // classes to load. For example, ReportTraceCommand resolves to ReportDelayCommand.
        commandNames = new HashMap<String, String>();
        commandNames.put("ReportImmediateTraceCommand", ReportImmediateTraceCommand.class.getSimpleName());
        commandNames.put("ReportSingleDelayCommand", ReportSingleDelayCommand.class.getSimpleName());
        commandNames.put("ReportSingleImmeCommand", ReportSingleImmediateCommand.class.getSimpleName());
        commandNames.put("ReportTraceCommand", ReportDelayCommand.class.getSimpleName());
        commandNames.put("WebFunCommand", WebFunCommand.class.getSimpleName());
    }

    private String resolveCommandName(String name) {
        String actual = "";
        if (!TextUtils.isEmpty(name)) {
            actual = commandNames.get(name);
        }

        // Unknown or empty names give null, so the built name itself is used; FooCommand, for
        // example, stays FooCommand.
        return TextUtils.isEmpty(actual) ? name : actual;
    }

    private static final class CommandFactoryHolder {
        private static final CommandFactory INSTANCE = new CommandFactory();
    }

    public static CommandFactory getInstance() {
        return CommandFactoryHolder.INSTANCE;
    }

    public BaseReportCommand createAndExecute(Context context, String fun, String params,
            BaseReportCommand.OnCommandExcuteCallback callback) {
        if (TextUtils.isEmpty(fun)) {
            return null;
        }

        // 1.组装Command名字
        String Command = fun.replaceFirst(fun.substring(0, 1), fun.substring(0, 1).toUpperCase()).trim()
                + COMMAND_SUFFIX;
        // 获取Command的Class path, 通过反射来生成BaseReportCommand实例
        BaseReportCommand command = null;
        // For example, fun reportTrace becomes ReportTraceCommand, is aliased to
        // ReportDelayCommand, and is loaded from this class's own package.
        String CommandClassName = getClass().getPackage().getName() + "." + resolveCommandName(Command);
        Class<?> clazz;
        try {
            // A missing class is not an error here: the fallback command runs with the same
            // parameters and is returned.
            clazz = Class.forName(CommandClassName);
        } catch (ClassNotFoundException e) {
            // 兼容低版本SDK
            VivoLog.debug(TAG, "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + CommandClassName);
            command = new NotCompatibleCommand(context, callback);
            runCommand(command, params);
            return command;
        }

        try {
            if (clazz != null) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.info(TAG, "current clazz is " + clazz.getName());
                }

                // Every command class must declare a constructor taking exactly a Context and the
                // callback. Otherwise this lookup throws, command stays null and nothing runs.
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class,
                        BaseReportCommand.OnCommandExcuteCallback.class);
                // 设置构造器可访问
                boolean flag = constructor.isAccessible();
                // Made accessible so non-public constructors can be called, then set back to its
                // earlier flag.
                constructor.setAccessible(true);
                command = (BaseReportCommand) constructor.newInstance(context, callback);
                // 恢复状态
                constructor.setAccessible(flag);
            } else {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "clazz is null....");
                }

                VivoLog.debug(TAG, "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + CommandClassName);
                command = new NotCompatibleCommand(context, callback);
                runCommand(command, params);
                return command;
            }
        } catch (Exception e) {
            // Any reflection failure leaves command null, so runCommand only logs and the caller
            // receives null.
            VivoLog.debug(TAG, "createCommandAndExcute reflection exception :", e);
        }

        runCommand(command, params);
        return command;
    }

    private void runCommand(BaseReportCommand command, String params) {
        try {
            if (command == null) {
                if (VivoLog.LOG_ENABLED) {
                    VivoLog.error(TAG, "command is null......");
                }

                return;
            }
            // Parse errors thrown here are logged and swallowed. The command is still returned to
            // the caller, but executeCommand is never posted.
            command.parseAndExecute(params);
        } catch (Exception e) {
            VivoLog.debug(TAG, "createCommandAndExcute parse exception :", e);
        }
    }
}
