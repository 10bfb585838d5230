package org.lanbenex.pelvadex.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the names that match the whole regular expression.
 */
public class PatternFileFilter implements FilenameFilter {

	private final Pattern pattern;

	/**
	 * The description only names the filter at the call; it is not kept.
	 */
	public PatternFileFilter(String regex, String description) {
		this.pattern = Pattern.compile(regex);
	}

	@Override
	public boolean accept(File dir, String name) {
		return pattern.matcher(name).matches();
	}
}
