package com.tencent.qqlivecore.protocol;

import java.util.ArrayList;

/**
 * The play rules of the server (auto_id 28): each names a web URL template, looked up by name.
 */
public class DynamicRule {

	public static class RuleItem {
		private String mRuleName;
		private String mRuleUrl;

		public void setRuleName(String ruleName) {
			mRuleName = ruleName;
		}

		public void setRuleUrl(String ruleUrl) {
			mRuleUrl = ruleUrl;
		}
	}

	private ArrayList<RuleItem> mRules = new ArrayList<RuleItem>();
	private String mOriginalString;

	public void addRuleItem(RuleItem item) {
		mRules.add(item);
	}

	public void setOriginalString(String original) {
		mOriginalString = original;
	}

	/** The URL of the rule with that name, or null. */
	public String findRuleUrl(String ruleName) {
		for (RuleItem item : mRules) {
			if (item.mRuleName != null && item.mRuleName.equals(ruleName)) {
				return item.mRuleUrl;
			}
		}
		return null;
	}
}
