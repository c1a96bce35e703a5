/*
 * Reads processor facts from the Linux proc and sysfs files as strings: the name comes from
 * /proc/cpuinfo, and the max, min and current frequency of cpu0 come each from its own cpufreq
 * file through readFreq. A missing or unreadable file gives "" for the name and "0" for a
 * frequency, not an exception.
 */
package com.game.analyze;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuManager {

	// 处理器名称: the "model name" or "Hardware" line of /proc/cpuinfo
	public static String getCpuName() {
		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
			for (String line; (line = br.readLine()) != null;) {
				if (line.startsWith("model name") || line.startsWith("Hardware")) {
					br.close();
					// The first matching line wins, and for "model name : X" the text after the
					// first colon, trimmed, is "X".
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
			br.close();
		} catch (IOException e) {
		}
		return "";
	}

	// 最大频率, kHz
	public static String getMaxCpuFreq() {
		return readFreq("cpuinfo_max_freq");
	}

	// 最小频率, kHz
	public static String getMinCpuFreq() {
		return readFreq("cpuinfo_min_freq");
	}

	// 当前频率, kHz
	public static String getCurCpuFreq() {
		return readFreq("scaling_cur_freq");
	}

	// "0" where cpu0 has no such file.
	private static String readFreq(String name) {
		try {
			BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/" + name));
			String line = br.readLine();
			br.close();
			// An empty file makes readLine return null, so trim throws, and the catch turns that
			// into "0" too.
			return line.trim();
		} catch (Exception e) {
			return "0";
		}
	}
}
