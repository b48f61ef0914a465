/* Stand-in for the board support of ccproc-dev. */
#include <board.h>

const char *board_name(void)
{
    return "ccproc-dev";
}
