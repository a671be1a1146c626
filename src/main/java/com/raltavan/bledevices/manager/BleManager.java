/*
 * Keeps a static registry that maps each channel class's representative service UUID to the class
 * itself. scanChannels runs once: it reads the dex files behind the context class loader through
 * reflection and passes each file's class names to registerChannelsFromEntries. That method keeps
 * names containing "BleChannel" that load as proper subclasses of AbstractBleChannel, and hands
 * each one to registerChannel. registerChannel calls the class's static
 * getRepresentativeServiceUUID and stores the class under that UUID. registeredChannels is created
 * only in scanChannels, so scanChannels must run first; otherwise the put fails and comes back as
 * IsNotBleChannelClassException.
 */
package com.raltavan.bledevices.manager;

import com.raltavan.bledevices.AbstractBleChannel;
import com.raltavan.bledevices.manager.exceptions.ChannelListException;
import com.raltavan.bledevices.manager.exceptions.IsNotBleChannelClassException;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import lombok.SneakyThrows;

/**
 * BleManager gestiona el registro de los Bluetooth Channels implementados por DoKey o el
 * fabricante.
 *
 * @see AbstractBleChannel
 */
final public class BleManager {
    /**
     * Registro de los channels implementados por DoKey o el fabricante, indexados por el UUID de
     * su servicio representativo.
     */
    public static HashMap registeredChannels;

    /**
     * Método que registra un channel en el registro de channels.
     *
     * @param channelClass el canal BLE de DoKey con el que se debe trabajar.
     * @apiNote El channel a registrar debe estar implementado por DoKey o el fabricante.
     * @see AbstractBleChannel
     */
    public static synchronized void registerChannel(Class channelClass) throws IsNotBleChannelClassException {
        try {
            int flag = AbstractBleChannel.flag;
            // asSubclass throws ClassCastException for a class outside the AbstractBleChannel
            // hierarchy, and the catch reports it as IsNotBleChannelClassException.
            // AbstractBleChannel itself passes the cast, fails this test and is skipped without an
            // exception.
            if (!channelClass.asSubclass(AbstractBleChannel.class).equals(AbstractBleChannel.class)) {
                // getMethod finds only public methods. The Class object is passed as the receiver,
                // so the call works only when the method is static; otherwise invoke throws. Both
                // failures end in the catch below.
                UUID uuid = (UUID) channelClass.getMethod("getRepresentativeServiceUUID").invoke(channelClass);
                // A second class with the same UUID replaces the first, because HashMap.put
                // overwrites the value.
                registeredChannels.put(uuid, channelClass);
            }
        } catch (Exception e) {
            // Any failure from the cast, the lookup, the invoke or the put is wrapped here, with
            // the original exception kept as the cause.
            throw new IsNotBleChannelClassException(e.getMessage(), e);
        }
    }

    /**
     * Método que registra los channels que se encuentren entre las entradas dadas.
     *
     * @param entries lista de entradas (nombres de clases) entre las que buscar canales BLE de DoKey.
     * @apiNote Los channels a registrar deben estar implementados por DoKey o el fabricante.
     * @see AbstractBleChannel
     */
    public static synchronized void registerChannelsFromEntries(List entries) {
        int flag = AbstractBleChannel.flag;
        // Entries are cast to String, so a non-String element throws ClassCastException out of the
        // method. Example: "com.x.LockBleChannel" passes this filter and "com.x.LockHelper" does
        // not.
        entries.stream().filter(s -> ((String) s).contains("BleChannel")).map(entry -> {
            try {
                // This first load uses the context class loader without initializing the class.
                // The next line loads by name with the caller's loader and initializes the class,
                // which runs its static initializers. A missing class yields null here.
                Class.forName(entry.toString(), false, Thread.currentThread().getContextClassLoader());
                return Class.forName(entry.toString());
            } catch (ClassNotFoundException ex) {
                return null;
            }
        }).filter(entryClazz -> entryClazz != null && !entryClazz.equals(AbstractBleChannel.class) && AbstractBleChannel.class.isAssignableFrom((Class<?>) entryClazz)).iterator().forEachRemaining(channelClazz -> {
            try {
                // Rejections are swallowed so that one bad class does not stop registration of the
                // remaining ones.
                registerChannel((Class) channelClazz);
            } catch (IsNotBleChannelClassException e) {
                // Las clases que no son channels válidos se ignoran.
            }
        });

    }

    /**
     * Recorre los ficheros dex de la aplicación y registra los channels que encuentre. Sólo se
     * ejecuta la primera vez que se llama.
     */
    @SneakyThrows
    public static synchronized void scanChannels() {
        // The one-shot guard tests only for null. The map is assigned before the reflective walk,
        // so after a failed scan later calls return at once with whatever was registered before
        // the failure.
        if (registeredChannels != null) {
            return;
        }

        try{
            registeredChannels = new HashMap();
            ClassLoader classloader = Thread.currentThread().getContextClassLoader();
            // Reads the private pathList field of BaseDexClassLoader. If the context loader is not
            // a BaseDexClassLoader, Field.get throws and the scan ends in ChannelListException.
            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object dexPathList = pathListField.get(classloader);
            Field declaredDexElementField = dexPathList.getClass()
                    .getDeclaredField("dexElements");
            declaredDexElementField.setAccessible(true);
            Object dexElements = declaredDexElementField.get(dexPathList);
            Object[] arrayList = (Object[]) dexElements;
            Iterator iterator = Arrays.asList(arrayList).iterator();

            while(iterator.hasNext()) {
                Object entry = iterator.next();
                // Each element exposes its dex file through the dexFile field. The dex file's
                // entries() method enumerates the class names it contains.
                Field entryDexFileField = Class.forName("dalvik.system.DexPathList$Element")
                        .getDeclaredField("dexFile");
                entryDexFileField.setAccessible(true);
                Object entryDexFile = entryDexFileField.get(entry);
                Method getClassName = entryDexFile.getClass().getMethod("entries");
                getClassName.setAccessible(true);
                Enumeration entries = (Enumeration)getClassName.invoke(entryDexFile);
                // A null enumeration is treated as a dex file with no classes.
                List list = entries == null ? Collections.emptyList() : Collections.list(entries);
                registerChannelsFromEntries((List) list);
            }
        }catch (Exception ex){
            // @SneakyThrows lets this checked exception escape even though scanChannels declares
            // no throws clause.
            throw new ChannelListException(ex.getMessage(), ex);
        }

    }
}
