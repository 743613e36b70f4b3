/*
 * Builds singleton-style instances through reflection: it picks a class (the default, or one named
 * by the system property "<base class name>.implementation"), looks up a static getInstance method
 * with the given parameter types, invokes it and checks the result against the base type. The
 * public getInstance runs those three private steps in order, each step depending on the one
 * before. Every failure, whether a missing class, a missing or non-static method, an invocation
 * error, a null or a wrong-typed result, is reported as IllegalStateException naming the base
 * class.
 */
package org.ixrotia.searchtools.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class InstanceFactory {

    private static final String METHOD_NAME = "getInstance";

    private InstanceFactory() {
        // no-op. don't instantiate me.
    }

    /**
     * Factory method. Returns instances of classes implementing the
     * <code>baseClass</code> interface/class.
     * <p>
     * The instance is obtained by invoking a static <code>getInstance()</code>
     * method, declared with the given parameter types, on the
     * <code>defaultClass</code> class, passing it the given parameter values.
     * <p>
     * The class used to obtain the instance may differ from the default class
     * if the system property
     * baseClass.getName()+".implementation"="fully.qualified.Classname" is
     * specified. In that case, that class is loaded, and its
     * <code>getInstance()</code> method is called instead.
     * <p>
     * The caller is responsible for guaranteeing the following about the
     * factory class:
     * <ol>
     * <li>The class is on the classpath.</li>
     * <li>The class declares a <code>getInstance()</code> method with the
     * given parameter types.</li>
     * <li>The method is <code>public</code> <code>static</code>.</li>
     * <li>The method returns an instance of the base interface/class.</li>
     * </ol>
     * 
     * @param baseClass
     *        the supertype of the instance to be retrieved
     * @param defaultClass
     *        the default implementation class for the base type, if no
     *        implementation property can be found in the System Properties
     * @param parameterTypes
     *        the types of all parameters to be passed to the
     *        <code>getInstance()</code> factory method. The array's length
     *        must match the length of <code>parameterValues</code>.
     * @param parameterValues
     *        the values of the parameters to be passed to the
     *        <code>getInstance()</code> factory method. The array's length must
     *        match the length of <code>parameterTypes</code>.
     * @return the instance of the base class
     * @throws IllegalStateException if the requested class does not exist on
     *         the classpath, does not declare a static getInstance() method
     *         with the given parameter types, or that method cannot be
     *         invoked, returns null or returns an instance that is not of the
     *         base type.
     */
    public static <T> T getInstance(Class<T> baseClass,
                                    Class<?> defaultClass,
                                    Class<?>[] parameterTypes,
                                    Object[] parameterValues) {
        // Nothing is cached, so the property is reread and the method looked up again on each
        // call; changing the property takes effect on the next call.
        Class<?> clazz = getFactoryClass(baseClass, defaultClass);
        Method method = getFactoryMethod(baseClass, parameterTypes, clazz);
        T instance = obtainTheInstance(baseClass, clazz, method, parameterValues);
        return instance;
    }

    private static Class<?> getFactoryClass(Class<?> baseClass,
                                            Class<?> defaultClass) {
        // Get the class from the default, or from the system properties
        String propertyKey = baseClass.getName() + ".implementation";
        // For DateUtil the key is "org.ixrotia.searchtools.common.DateUtil.implementation"; when it
        // is unset the default class is used without loading anything by name.
        String overridingClassName = System.getProperty(propertyKey);
        try {
            Class<?> clazz;
            if (overridingClassName == null) {
                clazz = defaultClass;
            } else {
                // Loads and initializes the named class; an unknown name becomes
                // IllegalStateException that includes the property key and value.
                clazz = Class.forName(overridingClassName);
            }
            return clazz;
        } catch (ClassNotFoundException x) {
            throw new IllegalStateException("Can't get instance of "
                    + baseClass.getSimpleName() + "; System property "
                    + propertyKey + " specifies '" + overridingClassName
                    + "' as the factory class, but the class cannot be found.",
                                            x);
        }
    }

    private static Method getFactoryMethod(Class<?> baseClass,
                                           Class<?>[] parameterTypes,
                                           Class<?> clazz) {
        // Get the factory method, which must be a static method on the clazz
        // taking the given parameter types

        Method method;
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, so a getInstance
            // inherited from a superclass is not found; the types must match the declaration
            // exactly. An empty array means a no-argument method.
            method = clazz.getDeclaredMethod(METHOD_NAME, parameterTypes);
        } catch (NoSuchMethodException e) {
            String message =
                    "Can't get instance of " + baseClass.getSimpleName()
                            + "; Can't find this method: "
                            + assembleMethodSignature(clazz, parameterTypes);
            throw new IllegalStateException(message);
        }

        // Checked here because invoke is later called with a null target, which only works for
        // static methods.
        if (!Modifier.isStatic(method.getModifiers())) {
            throw new IllegalStateException("Can't get instance of "
                    + baseClass.getSimpleName() + "; " + METHOD_NAME
                    + " method on '" + clazz.getName()
                    + "' is not declared static.");
        }
        return method;
    }

    private static <S> S obtainTheInstance(Class<S> baseClass,
                                           Class<?> clazz,
                                           Method method,
                                           Object[] parameterValues) {
        // Get the instance and return it

        try {
            // The null target selects a static call; parameterValues must match parameterTypes in
            // count and type, otherwise invoke throws IllegalArgumentException, which is not
            // caught here.
            Object instance = method.invoke(null, parameterValues);
            if (instance == null) {
                throw new IllegalStateException("Can't get instance of "
                        + baseClass.getSimpleName() + "; " + METHOD_NAME
                        + " method on '" + clazz.getName() + "' returned null.");
            }
            // Checked before the cast so that a mismatch yields a message naming both classes
            // rather than a ClassCastException.
            if (!baseClass.isInstance(instance)) {
                throw new IllegalStateException("Can't get instance of "
                        + baseClass.getSimpleName() + "; " + METHOD_NAME
                        + " method on '" + clazz.getName()
                        + "' returned an instance of '"
                        + instance.getClass().getName()
                        + "', which cannot be assigned to '"
                        + baseClass.getName() + "'");
            }
            return baseClass.cast(instance);
        } catch (IllegalAccessException x) {
            throw new IllegalStateException("Can't get instance of "
                    + baseClass.getSimpleName(), x);
        } catch (InvocationTargetException x) {
            throw new IllegalStateException("Can't get instance of "
                    + baseClass.getSimpleName(), x);
        }
    }

    private static String assembleMethodSignature(Class<?> clazz,
                                                  Class<?>[] parameterTypes) {
        String signature = clazz.getName() + "." + METHOD_NAME + "(";
        // Example: for parameter types int and String it builds "pkg.Cls.getInstance(int,
        // java.lang.String)"; with none, "pkg.Cls.getInstance()".
        for (int i = 0; i < parameterTypes.length; i++) {
            signature += parameterTypes[i].getCanonicalName();
            if (i < (parameterTypes.length - 1)) {
                signature += ", ";
            }
        }
        signature += ")";
        return signature;
    }

}
