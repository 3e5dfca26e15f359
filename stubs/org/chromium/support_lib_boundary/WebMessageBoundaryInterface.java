// Stand-in for the device WebView's support-library boundary (a library no reachable registry
// serves): the text of a message that the page posts.
package org.chromium.support_lib_boundary;

public interface WebMessageBoundaryInterface {
  String getData();
}
