/* Stand-in for the board support of ccrv32-dev. */
#include <board.h>

const char *board_name(void)
{
    return "ccrv32-dev";
}
