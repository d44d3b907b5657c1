package com.ralsalor.common.type;

/**
 * A skin deployed with an application environment.
 */
public class SkinDeploymentData {

	private String skinName;

	public SkinDeploymentData(String skinName) {
		this.skinName = skinName;
	}

	public String getSkinName() {
		return skinName;
	}
}
