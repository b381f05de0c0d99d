/*
 * Reflectively fills a class's static @Inject fields. forClass collects those fields and makes
 * them accessible, attach must run next to request one linker binding per field, and inject then
 * writes each binding's value into its field. The binding array follows the field array's index
 * order, so attach has to be called before inject.
 */
package di.inject;

import dagger.internal.Binding;
import dagger.internal.Keys;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class StaticInjectionAdapter extends StaticInjection {
    private final Field[] fields;
    private final ClassLoader classLoader;
    private Binding<?>[] bindings;

    private StaticInjectionAdapter(ClassLoader classLoader, Field[] fields) {
        this.fields = fields;
        this.classLoader = classLoader;
    }

    @Override
    public void attach(Linker linker) {
        // Each key combines the field's generic type with its annotations, so a qualifier
        // annotation on the field selects a different binding.
        bindings = new Binding<?>[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String key = Keys.get(field.getGenericType(), field.getAnnotations(), field);
            bindings[i] = linker.requestBinding(key, field, classLoader);
        }
    }

    @Override
    public void inject() {
        try {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // A null receiver is how a static field is set; because forClass already called
                // setAccessible, an access failure is treated as impossible and raised as an
                // AssertionError.
                field.set(null, bindings[i].get());
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static StaticInjection forClass(Class<?> injectedClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : injectedClass.getDeclaredFields()) {
            if ((field.getModifiers() & Modifier.STATIC) != 0
                    && field.isAnnotationPresent(Inject.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        if (fields.isEmpty()) {
            throw new IllegalArgumentException("No static injections: " + injectedClass.getName());
        }
        ClassLoader classLoader = injectedClass.getClassLoader();
        return new StaticInjectionAdapter(classLoader, fields.toArray(new Field[fields.size()]));
    }
}
