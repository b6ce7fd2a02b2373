/*
 * Wraps a message in a BaseException with a fixed code of -1.
 */
package visit.clock

import base.BaseException

class ValidationException(content: String) : BaseException(content, -1)
