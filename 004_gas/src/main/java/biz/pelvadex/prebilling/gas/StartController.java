/*
 * Answers the root path with a fixed text string, so a request there shows whether the application
 * is running.
 */
package biz.pelvadex.prebilling.gas;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class StartController {
	@RequestMapping("/")
	public String start() {
		return "ciao prebilling";
	}
}
