/*
 * Describes the server, node and cell a process runs in, plus a machine address and an optional
 * server version. Two constructors look the address up through GeneralUtil.getIPscanResults when
 * the object is built, and the third takes it from the caller. toString joins server, cell, node
 * and address with slashes, for example "srv/cellA/node1/" followed by the address.
 */
package com.ralsalor.common.type;

import com.ralsalor.common.util.GeneralUtil;

import java.beans.ConstructorProperties;

public class NodeInformation {

	private String nodeName;
	private String serverName;
	private String cellName;
	private String machineIP;
	private String serverVersion;
	
	@ConstructorProperties({"serverName", "nodeName", "cellName"})
	public NodeInformation(String serverName, String nodeName, String cellName ){

		this.serverName = serverName;
		this.nodeName = nodeName;
		this.cellName = cellName;
		// This lookup runs on every construction through this constructor and the next one, and
		// the address it finds is what getHostName later returns.
		GeneralUtil.IPSearchResult result = GeneralUtil.getIPscanResults(false, null);
		machineIP = result.ipFound;
		serverVersion = null;
		
	}
	
	@ConstructorProperties({"serverName", "nodeName", "cellName", "serverVersion"})
	public NodeInformation(String serverName, String nodeName, String cellName, String serverVersion ){

		this.serverName = serverName;
		this.nodeName = nodeName;
		this.cellName = cellName;
		GeneralUtil.IPSearchResult result = GeneralUtil.getIPscanResults(false, null);
		machineIP = result.ipFound;
		this.serverVersion = serverVersion;
		
	}
	
	public NodeInformation(String serverName, String nodeName, String cellName, String machineIP, String serverVersion ){

		this.serverName = serverName;
		this.nodeName = nodeName;
		this.cellName = cellName;
		this.machineIP = machineIP;
		this.serverVersion = serverVersion;
		
	}

	
	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getNodeName() {
		return nodeName;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public String getCellName() {
		return cellName;
	}
	
	public String getHostName() {
		return machineIP;
	}
	
	@Override
	public String toString() {
		return serverName + "/" + cellName +"/" + nodeName+ "/" + machineIP;
	}
}
