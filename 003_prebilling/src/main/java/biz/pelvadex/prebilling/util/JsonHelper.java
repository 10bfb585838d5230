/*
 * Builds a JSON reply from the configuration version, an optional value, a file name, a results
 * map and the TalkManager's sentences. The public overloads fetch the sentences and take the file
 * either from the Results or from the caller, then delegate to one private builder. That builder
 * fills an insertion-ordered map, leaving out each entry whose source is null or empty, and
 * serializes it with JsonTools.
 */
package biz.pelvadex.prebilling.util;

import biz.pelvadex.prebilling.common.config.BasicPrebillingConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.json.JsonTools;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

public class JsonHelper {
	private JsonHelper() {}
	
	public static String buildMessage(BasicPrebillingConfiguration config, Results rr, TalkManager talkManager) {
		return buildMessage(config, null, rr, talkManager);
	}
	
	public static String buildMessage(BasicPrebillingConfiguration config, String value, Results rr, TalkManager talkManager) {
		List<Sentence> sentences = talkManager.getSentences();
		// A null Results gives no file, so the file key is left out.
		File file = rr == null ? null : rr.getFile();
		return buildMessage(config, value, sentences, rr, file, talkManager);	
	}
	
	public static String buildMessage(BasicPrebillingConfiguration config, Results rr, File file, TalkManager talkManager) {
		List<Sentence> sentences = talkManager.getSentences();
		return buildMessage(config, null, sentences, rr, file, talkManager);
	}
	
	private static String buildMessage(BasicPrebillingConfiguration config, String value, List<Sentence> sentences, Results rr, File file, TalkManager talkManager) {
		Map<String,Object> message = new LinkedHashMap<String,Object>();
		// Without a config a fixed placeholder is used; a config whose version is null drops the
		// key.
		String version = config == null ? "sconosciuta" : config.getVersion();
		if(version!= null) {
			message.put("version", version);
		}
		if(value != null) {
			message.put("value", value);
		}
		if(file != null) {
			message.put("file", file.getName());
		}
		if(rr != null) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			rr.putResults(map);
			// An empty results map is skipped, so no results key appears.
			if(!map.isEmpty()) {
				message.put("results", map);
			}
		}
		if(sentences != null && !sentences.isEmpty()) {
			List<String> messages=new ArrayList<String>();
			KeyExtractor<String,Sentence> extractor = new MessageExtractor(talkManager);
			StructuresHelper.buildCollection(messages,sentences,extractor );
			message.put("messages", messages);
		}
		return JsonTools.toJson(message);
	}
}
