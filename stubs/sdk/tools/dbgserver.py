# Stand-in for the ChipCraft debug server (dbgserver.py -g PORT -p INPUT ...): prints its arguments (to standard error, as a log line) and the GDB port, then runs until stopped.
import sys
import time

args = sys.argv[1:]
print("dbgserver.py " + " ".join(args), file=sys.stderr, flush=True)
if "-g" in args:
    print("waiting for GDB on port " + args[args.index("-g") + 1], flush=True)
while True:
    time.sleep(1)
