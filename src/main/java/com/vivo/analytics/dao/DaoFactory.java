/*
 * Turns DAO interfaces into dynamic proxies. Each call to a proxy method is parsed once into a
 * cached ServiceMethod, paired with a database helper cached per helper class, wrapped in a new
 * single-use DaoCall, and turned into the method's return value by the call adapter chosen for
 * that method. The Builder assembles the pieces: caller-added call adapter factories followed by
 * the default one, a cursor-based body converter, a dedicated CallbackExecutor, the main-thread
 * policy and the logger. One lock guards creation for both caches, so each Method and each helper
 * class is built at most once.
 */
package com.vivo.analytics.dao;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.dao.annotation.UseAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DaoFactory，主要为了管理CallAdapterFactory、BodyConverterFactory等工厂，常用方法有createService
 */
public final class DaoFactory {
    private static final String DEFAULT_NAME = "Sponsor";

    /**
     * Guards the slow path of both caches, so each Method and each helper class is built at most
     * once even under concurrent first use.
     */
    private final Object lock = new Object();

    // Method缓存
    private final Map<Method, ServiceMethod<?, ?>> methodCache =
            new ConcurrentHashMap<>();

    private final Context context;
    private final String name;
    private final BodyConverter.ConverterFactory bodyConverter;
    /**
     * Unmodifiable and ordered: caller-added factories come first and the default factory last,
     * which sets their precedence in nextCallAdapter.
     */
    private final List<CallAdapter.Factory> callAdapters;
    private final CallbackExecutor callbackExecutor;
    private final boolean allowMainThread;
    private final Logger logger;

    /**
     * Holds one helper per helper class, shared by every DAO interface and every call made through
     * this factory.
     */
    private final Map<Class<?>, BaseDatabaseHelper> helperCache = new ConcurrentHashMap<>();

    /**
     * 需要使用ConverterFactory来实现类型的转换
     * CursorConvertFactory来实现Cursor转换成T类型
     */
    private DaoFactory(Context context, String name, BodyConverter.ConverterFactory bodyConverter,
                       List<CallAdapter.Factory> callAdapters, CallbackExecutor executor,
                       boolean allowMainThread, Logger logger) {
        this.context = context;
        this.bodyConverter = bodyConverter;
        this.callAdapters = callAdapters;
        this.name = name;
        this.callbackExecutor = executor;
        this.allowMainThread = allowMainThread;
        this.logger = logger;
    }

    public String getName() {
        return name;
    }

    /**
     * 创建dao对象
     *
     * @param dao  interface
     * @param helperCls DatabaseHelper class
     */
    public <T> T createService(final Class<T> dao, final Class<? extends BaseDatabaseHelper> helperCls) {
        // Each call to a non-Object method builds a fresh DaoCall, because a DaoCall can run only
        // once. The parsed ServiceMethod and the helper come from the caches.
        return (T)Proxy.newProxyInstance(dao.getClassLoader(), new Class[]{dao},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as equals, hashCode and toString are invoked on
                            // the handler, not on the proxy, so they reflect the handler's
                            // identity.
                            return method.invoke(this, args);
                        }

                        ServiceMethod serviceMethod = loadServiceMethod(method);
                        // helperCls may be null, in which case the interface's @UseAdapter
                        // annotation names the helper class.
                        BaseDatabaseHelper helper = getDatabaseHelper(dao, helperCls);
                        DaoCall<?> daoCall = new DaoCall<>(helper, callbackExecutor, allowMainThread, logger, serviceMethod, args);

                        // The call adapter chosen for the method's return type turns the DaoCall
                        // into the value the proxy returns.
                        return serviceMethod.adapt(daoCall);
                    }
                });
    }

    /**
     * 创建dao对象
     *
     * @param dao  interface
     */
    public <T> T createServiceWithHelper(final Class<T> dao, final BaseDatabaseHelper helper) {
        // A null helper is rejected when the proxy is created rather than on its first invocation.
        if(helper == null) {
            throw new IllegalArgumentException("DatabaseHelper instance == null");
        }

        return (T)Proxy.newProxyInstance(dao.getClassLoader(), new Class[]{dao},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }

                        ServiceMethod serviceMethod = loadServiceMethod(method);
                        // Registers the helper only if no instance of its class is cached yet. The
                        // return value is ignored, so this proxy always uses the instance given
                        // here.
                        cacheHelper(helper);
                        DaoCall<?> daoCall = new DaoCall<>(helper, callbackExecutor, allowMainThread, logger, serviceMethod, args);

                        return serviceMethod.adapt(daoCall);
                    }
                });
    }

    /**
     * 从缓存中获取DatabaseHelper，若为空，则创建
     */
    private BaseDatabaseHelper getDatabaseHelper(Class<?> dao, Class<? extends BaseDatabaseHelper> helperCls) {
        // An explicit class takes precedence over @UseAdapter. With neither, the call fails with
        // IllegalArgumentException.
        if(helperCls == null) {
            // 获取适配器
            helperCls = getAdapterClass(dao);
        }
        
        if(helperCls == null) {
            throw new IllegalArgumentException("must adapter class of DatabaseHelper!!");
        }

        // Lock-free fast path on the concurrent map. The second lookup under the lock keeps two
        // threads from creating two helpers for the same class.
        BaseDatabaseHelper helper = helperCache.get(helperCls);
        if(helper != null) {
            return helper;
        }

        synchronized (lock) {
            helper = helperCache.get(helperCls);

            if(helper == null) {
                helper = createHelper(dao, helperCls, context, name);
                helperCache.put(helperCls, helper);
            }

            return helper;
        }
    }

    /**
     * 缓存helper
     */
    private BaseDatabaseHelper cacheHelper(BaseDatabaseHelper helper) {
        // Keyed by the runtime class, so a later instance of the same class does not replace the
        // first one.
        Class<?> helperCls = helper.getClass();

        BaseDatabaseHelper databaseHelper = helperCache.get(helperCls);
        if(databaseHelper != null) {
            return databaseHelper;
        }

        synchronized (lock) {
            databaseHelper = helperCache.get(helperCls);

            if(databaseHelper == null) {
                databaseHelper = helper;

                helperCache.put(helperCls, databaseHelper);
            }

            return databaseHelper;
        }
    }

    /**
     * 创建helper
     * 通过反射获取构造方法，然后new出对象
     */
    private BaseDatabaseHelper createHelper(Class<?> dao, Class<? extends BaseDatabaseHelper> helperCls, Context context, String name) {
        if(helperCls == null) {
            helperCls = getAdapterClass(dao);
        }

        if(helperCls == null) {
            throw new IllegalArgumentException("must adapter class of DatabaseHelper!!");
        }

        BaseDatabaseHelper helper = null;

        // The constructor order depends on the factory name. With a name, (Context, String) is
        // tried first and (Context) is the fallback, which drops the name. Without one, (Context)
        // comes first and (Context, String) then receives the null or empty name. If both attempts
        // fail, an IllegalArgumentException is thrown.
        if (!TextUtils.isEmpty(name)) {
            try {
                Constructor<? extends BaseDatabaseHelper> constructor = helperCls.getDeclaredConstructor(Context.class
                        , String.class);
                // setAccessible lets helper classes keep non-public constructors.
                constructor.setAccessible(true);
                helper = constructor.newInstance(context, name);
            } catch (Throwable throwable) {
                try {
                    Constructor<? extends BaseDatabaseHelper> constructor = helperCls.getDeclaredConstructor(Context.class);
                    constructor.setAccessible(true);
                    helper = constructor.newInstance(context);
                } catch (Throwable t) {
                    throw new IllegalArgumentException("constructor args not match");
                }
            }
        } else {
            try {
                Constructor<? extends BaseDatabaseHelper> constructor = helperCls.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                helper = constructor.newInstance(context);
            } catch (Throwable throwable) {
                try {
                    Constructor<? extends BaseDatabaseHelper> constructor = helperCls.getDeclaredConstructor(Context.class
                            , String.class);
                    constructor.setAccessible(true);
                    helper = constructor.newInstance(context, name);
                } catch (Throwable t) {
                    throw new IllegalArgumentException("Could not locate call adapter!!");
                }
            }
        }

        // 设置日志输出
        if(helper != null) {
            // The new helper logs through the factory's logger, which may be null.
            helper.setLogger(logger);
        }

        return helper;
    }

    private Class<? extends BaseDatabaseHelper> getAdapterClass(Class<?> dao) {
        if(dao.isAnnotationPresent(UseAdapter.class)) {
            return dao.getAnnotation(UseAdapter.class).value();
        }

        return null;
    }

    /**
     * 加载Service方法
     */
    private ServiceMethod<?, ?> loadServiceMethod(Method method) {
        // Uses the same double-checked pattern as the helper cache: ServiceMethod.Builder parses a
        // Method once and later invocations reuse the result.
        ServiceMethod<?, ?> result = methodCache.get(method);
        if (result != null) {
            return result;
        }

        synchronized (lock) {
            result = methodCache.get(method);
            if (result == null) {
                result = new ServiceMethod.Builder<>(this, method).build();
                methodCache.put(method, result);
            }
        }

        return result;
    }

    /**
     * 获取Call转换器，默认DefaultCallAdapter
     */
    public CallAdapter<?, ?> getCallAdapter(Type returnType, Annotation[] annotations) {
        return nextCallAdapter(null, returnType, annotations);
    }

    /**
     * 获取支持指定类型的call的转换器，对应的就是callAdapters列表的类型
     *
     * @param skipPast 从列表skipPast向前找
     * @param returnType 返回类型
     */
    private CallAdapter<?, ?> nextCallAdapter(CallAdapter.Factory skipPast, Type returnType,
                                              Annotation[] annotations) {
        // indexOf(null) is -1 because the list holds no nulls, so a null skipPast starts the
        // search at index 0; a given factory makes the search resume just after its own position.
        int start = callAdapters.indexOf(skipPast) + 1;
        for (int i = start, count = callAdapters.size(); i < count; i++) {
            CallAdapter<?, ?> adapter = callAdapters.get(i).get(returnType, annotations, this);
            // The first factory that returns a non-null adapter wins, so caller-added factories
            // take precedence over the default one.
            if (adapter != null) {
                return adapter;
            }
        }

        throw new IllegalArgumentException("Could not locate call adapter!!");
    }

    /**
     * 获取BodyConverter，一般为CursorConvertFactory
     */
    public <T> BodyConverter<ExecutionResult, T> getBodyConverter(
            int operationType, Type returnType, Class<?> rawType) {

        // One converter factory serves every operation type and return type; the cast to the
        // requested T is unchecked.
        BodyConverter.ConverterFactory converterFactory = bodyConverter;
        if(converterFactory == null) {
            throw new IllegalArgumentException("Could not locate ResponseBody converter!!");
        }

        return (BodyConverter<ExecutionResult, T>) converterFactory.create(operationType, returnType, rawType);
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * DaoFactory的Builder
     */
    public static final class Builder {
        private Context context;
        private String name;
        private List<CallAdapter.Factory> callAdapters = new ArrayList<>();
        /**
         * False by default, so execute() on the main thread throws unless allowMainThread() is
         * called.
         */
        private boolean allowMainThread = false;
        private Logger logger;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The name is passed to the helper's (Context, String) constructor; a null or empty name
         * changes the constructor order in createHelper.
         */
        public Builder setName(String name) {
            this.name = name;

            return this;
        }

        public Builder addCallAdapter(CallAdapter.Factory factory) {
            // Nulls are dropped here, which keeps indexOf(null) in nextCallAdapter at -1.
            if(factory != null) {
                this.callAdapters.add(factory);
            }

            return this;
        }

        public Builder allowMainThread() {
            this.allowMainThread = true;
            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DaoFactory build() {
            // Each build creates its own converter, adapter list and CallbackExecutor, so built
            // factories share no dispatcher. The builder's list is copied, so adapters added
            // afterwards do not change a factory that was already built.
            BodyConverter.ConverterFactory converter = new CursorConvertFactory();

            List<CallAdapter.Factory> adapters = new ArrayList<>(this.callAdapters);
            // The default factory is appended last, as the fallback after every factory the caller
            // added.
            adapters.add(new DefaultCallAdapterFactory());

            CallbackExecutor callbackExecutor = new CallbackExecutor("Sponsor-Dispatcher");
            return new DaoFactory(context, name, converter, Collections.unmodifiableList(adapters), callbackExecutor, allowMainThread, logger);
        }
    }
}
