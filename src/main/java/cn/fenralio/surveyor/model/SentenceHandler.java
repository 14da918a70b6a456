/*
 * Groups DataChannel objects under a name, which nextCommand returns. getLabel returns the live
 * channel list, which is how channels are added. dispatch hands a message to each channel in list
 * order.
 */
package cn.fenralio.surveyor.model;

import cn.fenralio.surveyor.adapter.Calculator;

import java.io.Serializable;
import java.util.ArrayList;

public class SentenceHandler implements Serializable {
	private String name;
	private ArrayList channels;
	
	public SentenceHandler() {
		this.channels = new ArrayList();
	}
	
	public SentenceHandler(String name) {
		this.channels = new ArrayList();
		this.name = name;
	}
	
	public String nextCommand() {
		return this.name;
	}
	
	public void dispatch(String msg) {
		for (int ti = 0; ti < this.channels.size(); ti++) {
			DataChannel t = (DataChannel) this.channels.get(ti);
			// A new Calculator is built for every channel on every message, so nothing carries
			// over between calls.
			Calculator calculator = new Calculator(t);
			calculator.generateFiles(msg);
		}
	}
	
	public ArrayList getLabel() {
		return this.channels;
	}
}
