/*
 * Sets up a MicroEmulator device with no window, so that MIDP classes such as Display, Canvas and
 * record stores work inside plain JUnit runs. install wires a Common emulator with memory-backed
 * record stores into MIDletBridge, then creates the resizable device through DeviceFactory. The
 * Phone itself is the EmulatorContext that supplies the display, input method, fonts and
 * resources.
 */
package com.game.gameflow;

import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** Installs MicroEmulator's resizable device without a window, record stores in memory. */
public final class Phone implements EmulatorContext {
	private final DisplayComponent component = new NoUiDisplayComponent();
	private final InputMethod input = new J2SEInputMethod();
	private final DeviceDisplay display = new J2SEDeviceDisplay(this);
	private final FontManager fonts = new J2SEFontManager();

	public static synchronized void install() throws Exception {
		// Installs once per JVM: later calls from other test classes find the device already set
		// and return, and synchronization keeps two callers from both building one.
		if (DeviceFactory.getDevice() != null)
			return;
		Phone phone = new Phone();
		Common emulator = new Common(phone);
		emulator.setRecordStoreManager(new MemoryRecordStoreManager());
		MIDletBridge.setMicroEmulator(emulator);
		DeviceFactory.setDevice(DeviceImpl.create(phone, Phone.class.getClassLoader(),
				DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class));
	}

	public DisplayComponent getDisplayComponent() {
		return component;
	}

	public InputMethod getDeviceInputMethod() {
		return input;
	}

	public DeviceDisplay getDeviceDisplay() {
		return display;
	}

	public FontManager getDeviceFontManager() {
		return fonts;
	}

	public InputStream getResourceAsStream(String name) {
		// Resolves names through this class, so a name starting with a slash is looked up from the
		// classpath root.
		return Phone.class.getResourceAsStream(name);
	}

	public boolean platformRequest(String url) {
		return false;
	}
}
