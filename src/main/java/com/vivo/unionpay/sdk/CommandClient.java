/*
 * Singleton bridge to a remote AIDL command service in another package: init launches that
 * package's activity, then after 100 ms binds the service and sends a SimpleCommand. Commands sent
 * while unbound are queued in pendingCommands and a rebind is attempted; onServiceConnected
 * registers the client callback and a process-death binder, then drains the queue oldest first.
 * Results arrive on clientCallback, are mapped by type code to a callback class and run on a
 * main-looper handler. JumpCommands never go over the binder; they are launched locally, but only
 * once the service is connected.
 */
package com.vivo.unionpay.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.unionpay.aidl.IClientCallback;
import com.vivo.unionpay.aidl.ICommandService;
import com.vivo.unionpay.sdk.command.BaseCallback;
import com.vivo.unionpay.sdk.command.BaseCommand;
import com.vivo.unionpay.sdk.command.InstallCallback;
import com.vivo.unionpay.sdk.command.JumpCallback;
import com.vivo.unionpay.sdk.command.JumpCommand;
import com.vivo.unionpay.sdk.command.LoginCallback;
import com.vivo.unionpay.sdk.command.PayCallback;
import com.vivo.unionpay.sdk.command.SimpleCommand;
import com.vivo.unionpay.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 银联sdk各个接口的请求客户端。主要功能：
 * 1. 对请求做处理，再调用aidl进行跨进程传递；
 * 2. 请求结果回来的数据处理，并产生callback回调
 */
public class CommandClient {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CommandClient instance;

    /**
     * context and handler are assigned only by init, so init must run before sendCommand or
     * onServerCommand are used.
     */
    private Context context;
    private Handler handler;

    /**
     * Null until the service connects and again after a disconnect; sendCommand uses this to
     * choose between sending and queueing.
     */
    private ICommandService commandService;
    /**
     * FIFO queue of commands sent while unbound; remove(0) takes the oldest first.
     */
    private final List<BaseCommand> pendingCommands = new ArrayList<>();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("CommandClient", "onServiceConnected");
            // asInterface wraps the raw binder in the generated proxy for the remote interface.
            commandService = ICommandService.Stub.asInterface(service);

            // binder connected
            boolean register;
            try {
                // A RemoteException here is only logged; the queue below is drained either way.
                commandService.registerClient(clientCallback, context.getPackageName(), 1630);
                commandService.registerProcessDeath(new Binder(), context.getPackageName());
                register = true;
            } catch (RemoteException e) {
                register = false;
                Logger.error("CommandClient", "onServiceConnected RemoteException " + e.getMessage());
            }

            Logger.info("CommandClient", "onServiceConnected, register = " + register);

            // Each queued command goes back through sendCommand, which now finds commandService
            // set, so it is sent or launched instead of queued again.
            while (!pendingCommands.isEmpty()) {
                sendCommand(context.getPackageName(), pendingCommands.remove(0));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("CommandClient", "onServiceDisconnected, name = " + name);
            // Later sends will queue and trigger a fresh bind.
            commandService = null;
        }
    };

    /**
     * Calls from the service arrive on a binder thread, which is why onServerCommand moves the
     * work onto the main-looper handler.
     */
    private IClientCallback.Stub clientCallback = new IClientCallback.Stub() {
        @Override
        public void doCommandCallback(int commandType, String commandData) throws RemoteException {
            onServerCommand(commandType, commandData);
        }
    };


    /**
     * synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized CommandClient getInstance() {
        if (instance == null) {
            instance = new CommandClient();
        }
        return instance;
    }

    private CommandClient() {
    }

    /**
     * Client初始化，主要作用是拉起银联app，在后台绑定银联服务，并与其建立通信。
     */
    public void init(Context context) {
        // The application context is kept, and the handler runs on the main looper so callbacks
        // execute on the main thread.
        this.context = context.getApplicationContext();
        this.handler = new Handler(this.context.getMainLooper());

        // A failed launch is only logged; binding is still attempted below.
        pullUpUnionPay();

        // The bind happens 100 ms later; if it has not connected by the time SimpleCommand is
        // sent, sendCommand queues it and it goes out from onServiceConnected.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean bindResult = bindCommandService();
                Logger.debug("CommandClient", "init, result = " + bindResult);

                SimpleCommand simpleCommand = new SimpleCommand();
                sendCommand(CommandClient.this.context.getPackageName(), simpleCommand);
            }
        }, 100);
    }


    private boolean bindCommandService() {
        // Action, package and explicit component all name the same package, so only its service
        // can be bound; BIND_AUTO_CREATE starts the service if it is not running, and false means
        // the system could not bind.
        Intent intent = new Intent("com.vivo.unionpay.aidl.commandservice");
        intent.setPackage("com.vivo.unionpay");
        intent.setComponent(new ComponentName("com.vivo.unionpay", "com.vivo.unionpay.aidl.CommandService"));
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void pullUpUnionPay() {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required because the context is the application context,
            // not an activity.
            intent.setComponent(new ComponentName("com.vivo.unionpay", "com.vivo.unionpay.ui.UnionActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("CommandClient", "doPullup is failed");
        }
    }

    /**
     * 通过aidl接口将请求发往服务端
     *
     * @param clientPkg
     * @param command
     */
    public void sendCommand(String clientPkg, BaseCommand command) {
        // Unbound: the command is queued and another bind is requested, so each send made while
        // unbound calls bindService again.
        if (commandService == null) {
            Logger.warn("CommandClient", "sendCommandToServer error, remoteService is null! command = "
                    + command.getClass().getSimpleName());
            pendingCommands.add(command);

            // service not connected, bind again
            boolean result = bindCommandService();
            Logger.warn("CommandClient", "sendCommandToServer, result = " + result);

            return;
        }

        // Even a JumpCommand needs the service connected, since the null check above comes first,
        // but it is then launched in this process instead of sent.
        if (command instanceof JumpCommand) {
            ((JumpCommand) command).launch();
        } else {
            try {
                // A RemoteException is logged and the command is dropped, not put back in the
                // queue.
                commandService.doCommand(command.getType(), command.encodeParams(), clientPkg, 1630);
            } catch (RemoteException e) {
                Logger.info("CommandClient", "sendCommandToServer exception: " + e.getMessage());
            }
        }

    }

    /**
     * 银联服务端发来的数据的回调流程，需要用这个进行回调
     */
    public void onServerCommand(int commandType, final String param) {
        // Maps the service's type codes to callbacks, e.g. 10002 gives a PayCallback that runs
        // with the raw param string; codes not listed leave command null and are logged and
        // dropped.
        BaseCallback command = null;

        switch (commandType) {
            case 10001:
                command = new LoginCallback();
                break;
            case 10002:
                command = new PayCallback();
                break;
            case 10003:
                command = new JumpCallback();
                break;
            case 10005:
                command = new InstallCallback();
                break;
            default:
                break;
        }

        if (command != null) {
            final BaseCallback fCallback = command;

            // Posted to the main-looper handler because this is reached from a binder thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fCallback.execute(context, param);
                }
            });
        } else {
            Logger.error("CommandClient", "onReceiveServerCommand, null command, commandKey = " + commandType);
        }
    }
}
