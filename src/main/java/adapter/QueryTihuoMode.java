/*
 * Declares no members of its own and inherits everything from BaseMode.
 */
package adapter;

import bean.BaseMode;

public class QueryTihuoMode extends BaseMode {

}
