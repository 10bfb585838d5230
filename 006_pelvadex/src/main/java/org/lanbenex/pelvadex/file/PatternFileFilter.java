package org.lanbenex.pelvadex.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the names that match the whole regular expression.
 */
public class PatternFileFilter implements FilenameFilter {

	private final Pattern pattern;

	private final String description;

	public PatternFileFilter(String regex, String description) {
		this.pattern = Pattern.compile(regex);
		this.description = description;
	}

	@Override
	public boolean accept(File dir, String name) {
		return pattern.matcher(name).matches();
	}

	public String getDescription() {
		return description;
	}
}
