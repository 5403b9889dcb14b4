import org.nlogo.{core, api}
import org.nlogo.api.ScalaConversions._

import scala.collection.mutable

/*
 * This file is mostly about massaging the data.  The CGP itself is
 * implemented in the CGP class.
 */

class CartesianGeneticProgramExtension extends api.DefaultClassManager  {
  // CGPs held by turtles, keyed by turtle id and brain number
  var turtlesToCGPs: mutable.Map[(Long, Int), CGP] = new mutable.LinkedHashMap()

  /**
   * These keys belong to no agent, so any observer, turtle, patch or link can read or overwrite
   * the same numbered brain.
   */
  var numsToCGPs: mutable.Map[Int, CGP] = new mutable.LinkedHashMap() // CGPs for "loose" agents, keyed by brain number

  /**
   * Used with minOutput by capOutputs; evaluated outputs never exceed 1e6 in magnitude.
   */
  val maxOutput: Double = 1e6 //Set a max for outputs
  val minOutput: Double = 1e-7 //Smallest magnitude allowed for nonzero outputs

  // Here we construct the function library.
  val funcLib = List(
    // Arity 2
    CGPFunction(                                // 0
      x => x(0) * x(1),
      2,
      "Multiplication, Arity: 2, Yields: x0 * x1"),
    CGPFunction(                                // 1
      x => x(0) + x(1),
      2,
      "Addition, Arity: 2, Yields: x0 + x1"),
    CGPFunction(                                // 2
      x => x(0) - x(1),
      2,
      "Subtraction, Arity: 2, Yields: x0 - x1"),
    CGPFunction(                                // 3
      x => { if (x(1) != 0) x(0) / x(1) else (0)},
      2,
      "Protected Division, Arity: 2, Yields: x0 / x1 if x1 != 0 else 0.0"),

    // Arity 0
    CGPFunction(                                // 4
      _ => {1.0},
      0,
      "Constant 1.0, Arity: 0, Yields: 1.0"),

    // Arity 2
    CGPFunction(                               // 5
      x => { (x(0) + x(1)) / 2 },
      2,
      "Addition Div 2, Arity: 2, Yields: (x0 + x1) / 2.0"),
    CGPFunction(                               // 6
      x => { (x(0) - x(1)) / 2 },
      2,
      "Subtraction Div 2, Arity: 2, Yields: (x0 - x1) / 2.0"),
    CGPFunction(                               // 7
      x => { if (x(0) > x(1)) 1 else -1 },
      2,
      "Comparison (1,-1), Arity: 2, Yields: if x0 > x1 (1.0) else (-1.0)"),
    CGPFunction(                              // 8
      x => { if (x(0) > x(1)) 1 else 0 },
      2,
      "Comparison (1,0), Arity: 2, Yields: if x0 > x1 (1.0) else (0.0)"),

    // Arity 1
    CGPFunction(                              // 9
      x => { if (x(0) > 0) 1 else -1},
      1,
      "Step Function (1,-1), Arity: 1, Yields: if x0 > 0.0 (1.0) else (-1.0)"),
    CGPFunction(                              // 10
      x => { if (x(0) > 0) 1 else 0},
      1,
      "Step Function (1,0), Arity: 1, Yields: if x0 > 0.0 (1.0) else (0.0)"),
    CGPFunction(                              // 11
      x => { if (x(0) < 0) 1 else -1},
      1,
      "Inverted Step Function (1,-1), Arity: 1, Yields: if x0 < 0.0 (1.0) else (-1.0)"),
    CGPFunction(                              // 12
      x => { if (x(0) < 0) 1 else 0},
      1,
      "Inverted Step Function (1,0), Arity: 1, Yields: if x0 < 0.0 (1.0) else (0.0)"),
    CGPFunction(                              // 13
      x => { x(0) * -1},
      1,
      "Invert Sign, Arity: 1, Yields: x0 * -1.0"),
    CGPFunction(                              // 14
      x => { if (x(0) == 1) 0 else if (x(0) == 0) 1 else x(0)},
      1,
      "Invert 0 and 1, Arity: 1, Yields: if x0 == 0.0 (1.0) else if x0 == 1.0 (0.0) else x0"),

    // Arity 2
    CGPFunction(                              // 15
      x => { if (x(0) > 0 && x(1) > 0) 1 else -1},
      2,
      "AND (1,-1), Arity: 2, Yields: if (x0 > 0.0) and (x1 > 0.0) (1.0) else (-1.0)"),
    CGPFunction(                              // 16
      x => { if (x(0) > 0 || x(1) > 0) 1 else -1},
      2,
      "OR (1,-1), Arity: 2, Yields: if (x0 > 0.0) or (x1 > 0.0) (1.0) else (-1.0)"),
    CGPFunction(                              // 17
      x => { if (x(0) > 0 && x(1) > 0) 1 else 0},
      2,
      "AND (1,0), Arity: 2, Yields: if (x0 > 0.0) and (x1 > 0.0) (1.0) else (0.0)"),
    CGPFunction(                              // 18
      x => { if (x(0) > 0 || x(1) > 0) 1 else 0},
      2,
      "OR (1,0), Arity: 2, Yields: if (x0 > 0.0) or (x1 > 0.0) (1.0) else (0.0)"),
    CGPFunction(                              // 19
      x => { if ((x(0) > 0) ^ (x(1) > 0)) 1 else -1},
      2,
      "XOR (1,-1), Arity: 2, Yields: if (x0 > 0.0) xor (x1 > 0.0) (1.0) else (-1.0)"),
    CGPFunction(                              // 20
      x => { if ((x(0) > 0) ^ (x(1) > 0)) 1 else 0},
      2,
      "XOR (1, 0), Arity: 2, Yields: if (x0 > 0.0) xor (x1 > 0.0) (1.0) else (0.0)"),
    CGPFunction(                              // 21
      x => { if (x(0) > x(1)) x(0) else -1},
      2,
      "Biased RELU, Arity: 2, Yields: if (x0 > x1) (x0) else (-1.0)"),
    CGPFunction(                              // 22
      x => { if (x(0) > x(1)) 1 else -1},
      2,
      "Biased STEP, Arity: 2, Yields: if (x0 > x1) (1.0) else (-1.0)"),

    // Arity 4
    CGPFunction(                              // 23
      x => { Math.sqrt(Math.pow((x(0) - x(2)), 2) + Math.pow((x(1) - x(3)), 2))/Math.sqrt(2)}, // Dist between x0,x1 x2,x3
      4,
      "Cartesian Distance between (x0,x1) and (x2,x3), Arity: 4, Yields: sqrt((x0 - x2)^2 + (x1 - x3)^2) / (sqrt(2))"),

    // Arity 3
    CGPFunction(                              // 24
      x => { Math.sin(x(0) * Math.PI * Math.pow(2, 10 * x(1)) + (Math.PI * x(2))) },
      3,
      "Sin, Arity: 3, Yields: sin(x0 * pi * 2 ^ (10 * x1) + x2 * pi)"),

    // Constant values
    CGPFunction(                              // 25
      x => { 0.1 },
      0,
      "Constant 0.1, Arity: 0, Yields: 0.1"),
    CGPFunction(                              // 26
      x => { 0.0 },
      0,
      "Constant 0.0, Arity: 0, Yields: 0.0"),
    CGPFunction(                              // 27
      x => { 0.5 },
      0,
      "Constant 0.5, Arity: 0, Yields: 0.5"),

  )

  /**
   * Entries are indices into funcLib, so each must lie between 0 and funcLib.length - 1.
   */
  val defaultFuncs: List[Int] = List(0,1,2,3,4)
  var funcs: List[Int] = defaultFuncs

  /**
   * Resetting funcs here means a new model run falls back to functions 0 to 4 (multiplication,
   * addition, subtraction, protected division, constant 1.0).
   */
  override def clearAll(): Unit = {
    super.clearAll()
    turtlesToCGPs = new mutable.LinkedHashMap()
    numsToCGPs =  new mutable.LinkedHashMap()

    funcs = defaultFuncs
  }

  override def runOnce(em: api.ExtensionManager): Unit = {
    super.runOnce(em)

    // Calling clearAll when the extension loads means no brains or function choices carry over
    // from an earlier load.
    clearAll()
  }

  // Writes every turtle CGP as "id:brain:funcs:cgp|", as cg.toString starts with its function list and a ':'
  override def exportWorld: java.lang.StringBuilder = {
    val str = new java.lang.StringBuilder
    // The LinkedHashMap keeps insertion order, so entries come out in the order the brains were
    // first stored. Only turtle brains are written, and numsToCGPs is never exported.
    turtlesToCGPs.foreach { case ((i,n),cg) =>
      // cg.toString holds one ':' and no '|', so the entry splits back into exactly four fields
      // on import.
      str.append(i.toString + ":" + n.toString + ":" + cg.toString + "|")
    }
    str
  }

  override def importWorld(lines: java.util.List[Array[String]], reader: api.ExtensionManager, handler: api.ImportErrorHandler): Unit = {
    // Only turtle brains are replaced; numsToCGPs keeps whatever it held before the import.
    turtlesToCGPs = new mutable.LinkedHashMap() // Clear any existing
    // Imports are handled as a list of strings, each line being a string.
    lines.get(0)(0)                 // only the first field of the first line is read
      .split("\\|")             // and then we split into entries
      .foreach( j => {
      // String.split drops trailing empty strings, so the final '|' from exportWorld adds no empty
      // entry. Entries without 2, 3 or 4 fields are skipped.
      val d: Array[String] = j.split(":")
      if (d.length == 4) { // turtle id, brain number, function list and the CGP
        // The function list is '-' separated, e.g. "0-1-3" gives List(0, 1, 3).
        turtlesToCGPs((d(0).toLong,d(1).toInt)) = new CGP(d(3), funcLib, d(2).split("-").map(_.toInt).toList)}
      if (d.length == 3) { // turtle id, brain number and the CGP
          // The three-field form rebuilds with defaultFuncs, not the current funcs.
          turtlesToCGPs((d(0).toLong,d(1).toInt)) = new CGP(d(2), funcLib, defaultFuncs)
      }
      if (d.length == 2) { // turtle id and the CGP, stored as brain 0
          turtlesToCGPs((d(0).toLong, 0)) = new CGP(d(1), funcLib, defaultFuncs)
      }
    } )
  }
  // Caps the CGP outputs at the min and max above
  def capOutputs(in: Double): Double = {
    // Keeps the sign but clamps the magnitude to [1e-7, 1e6]. For example 5e-9 becomes 1e-7, -2e7
    // becomes -1e6, and 3.5 is unchanged. Zero stays zero. NaN fails both comparisons and comes
    // back unchanged, while infinities clamp to ±1e6.
    if (in > 0) {
      if (in < minOutput) minOutput
      else if (in > maxOutput) maxOutput
      else in
    } else if (in < 0) {
      if (in > (minOutput * -1.0)) minOutput * -1.0
      else if (in < (maxOutput * -1.0)) maxOutput * -1.0
      else in
    } else in
  }

  def load(manager: api.PrimitiveManager): Unit = {
    // "loose-" primitives keep CGPs by number for any agent type, the others keep them per turtle

    manager.addPrimitive("loose-random-brain", addCGPLoose)
    manager.addPrimitive("loose-active-nodes", getActiveNodesLoose)
    manager.addPrimitive("loose-clear-brain", clearCGPLoose)
    manager.addPrimitive("loose-brain-from-other", CGPFromOtherLoose)
    manager.addPrimitive("loose-evaluate", evaluateCGPLoose)

    manager.addPrimitive("random-brain", addCGP)
    manager.addPrimitive("active-nodes", getActiveNodes)
    manager.addPrimitive("clear-brain", clearCGP)
    manager.addPrimitive("brain-from-parent", CGPFromParent)
    manager.addPrimitive("evaluate", evaluateCGP)

    manager.addPrimitive("random-brain-n", addCGPn)
    manager.addPrimitive("active-nodes-n", getActiveNodesn)
    manager.addPrimitive("clear-brain-n", clearCGPn)
    manager.addPrimitive("brain-from-parent-n", CGPFromParentn)
    manager.addPrimitive("evaluate-n", evaluateCGPn)

    manager.addPrimitive("get-brain-as-list", CGPtoList)
    manager.addPrimitive("brain-from-list", CGPfromList)
    manager.addPrimitive("get-brain-as-list-n", CGPtoListn)
    manager.addPrimitive("brain-from-list-n", CGPfromListn)

    manager.addPrimitive("show-functions", showFunctions)

  }

  object CGPtoList extends api.Reporter {
    // converts the active CGP to an instruction set in the form
    // [ [params] [functions] [nodes] [outputs] ]

    override def getSyntax = core.Syntax.reporterSyntax(right = List(), ret = core.Syntax.ListType, agentClassString = "-T--")
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      // Brain number 0 is the one the non-"n" turtle primitives and two-field imports use.
      // Option.get throws NoSuchElementException if this turtle holds no brain 0.
      val t = turtlesToCGPs.get((context.getAgent.asInstanceOf[api.Turtle].id, 0)).get
      List (
        t.getParamsList().toLogoList,
        t.getFuncList().toLogoList,
        t.getNodesList().toLogoList,
        t.getOutsList().toLogoList).toLogoList
    }
  }

  object CGPfromList extends api.Command {
    // create a CGP from an instruction set in the form
    // [ [params] [functions] [nodes] [outputs] ]

    override def getSyntax = core.Syntax.commandSyntax(List(core.Syntax.ListType), agentClassString = "-T--")
    override def perform(args: Array[api.Argument], context: api.Context): Unit = {
      // Every element of the argument must itself be a list, and only the first four are read.
      val lists = for (l <- args(0).getList) yield l.asInstanceOf[core.LogoList]
      // params needs at least five numbers, passed in order as the first five constructor
      // arguments. Numbers are truncated by toInt, so 2.9 becomes 2.
      val params   = for (d <- lists(0)) yield d.asInstanceOf[Double].toInt
      val funcList = (for (d <- lists(1)) yield d.asInstanceOf[Double].toInt).toList
      val nodeList = (for (d <- lists(2)) yield d.asInstanceOf[Double].toInt).toList
      val outsList = (for (d <- lists(3)) yield d.asInstanceOf[Double].toInt).toList

      val theCGP: CGP = new CGP(params(0),params(1),params(2),params(3),params(4), funcLib, funcList, nodeList, outsList)
      context.getAgent match {
        // The syntax allows only turtles, so the match needs no other case. Any brain 0 the turtle
        // already has is replaced.
        case turtle: api.Turtle => turtlesToCGPs((turtle.id,0)) = theCGP
      }
    }
  }

  object CGPtoListn extends api.Reporter {
    // converts the active CGP to an instruction set in the form
    // [ [params] [functions] [nodes] [outputs] ]

    override def getSyntax = core.Syntax.reporterSyntax(right = List(core.Syntax.NumberType), ret = core.Syntax.ListType, agentClassString = "-T--")
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      // args(0) is the brain number. It must already exist for this turtle, or get throws.
      val t = turtlesToCGPs.get((context.getAgent.asInstanceOf[api.Turtle].id, args(0).getIntValue)).get
      List (
        t.getParamsList().toLogoList,
        t.getFuncList().toLogoList,
        t.getNodesList().toLogoList,
        t.getOutsList().toLogoList).toLogoList
    }
  }

  object CGPfromListn extends api.Command {
    // create a CGP from an instruction set in the form
    // [ [params] [functions] [nodes] [outputs] ]

    override def getSyntax = core.Syntax.commandSyntax(List(core.Syntax.NumberType, core.Syntax.ListType), agentClassString = "-T--")
    override def perform(args: Array[api.Argument], context: api.Context): Unit = {
      val lists = for (l <- args(1).getList) yield l.asInstanceOf[core.LogoList]
      val params = for (d <- lists(0)) yield d.asInstanceOf[Double].toInt
      val funcList = (for (d <- lists(1)) yield d.asInstanceOf[Double].toInt).toList
      val nodeList = (for (d <- lists(2)) yield d.asInstanceOf[Double].toInt).toList
      val outsList = (for (d <- lists(3)) yield d.asInstanceOf[Double].toInt).toList

      val theCGP: CGP = new CGP(params(0), params(1), params(2), params(3), params(4), funcLib, funcList, nodeList, outsList)
      context.getAgent match {
        // Same as CGPfromList, but the brain is stored under the number given in args(0) rather
        // than 0.
        case turtle: api.Turtle => turtlesToCGPs((turtle.id, args(0).getIntValue)) = theCGP
      }
    }
  }

  object showFunctions extends api.Reporter {
    // This is just a convenience command to get the list of functions out of the system
    // in debugging situations and for users.

    override def getSyntax = core.Syntax.reporterSyntax(right = List(), ret = core.Syntax.StringType)
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      var result = ""
      // The numbers printed match the indices used in function lists and in defaultFuncs.
      for (x <- 0 to funcLib.length-1) {
        result += "Func: " + x.toString + " " + funcLib(x).description + "\n" }
      result
    }
  }

  object addCGP extends api.Command {
    // Note: In the construction of CGPs we are V conservative with our toInts: the Netlogo side of things already makes them ints
    // but is stored as a double, so we have to make it an int before we can construct and still be forgiving to the users...
    override def getSyntax = core.Syntax.commandSyntax(right = List(core.Syntax.NumberType,
      core.Syntax.NumberType, core.Syntax.NumberType, core.Syntax.NumberType,
      core.Syntax.NumberType, core.Syntax.ListType | core.Syntax.RepeatableType),
      defaultOption = Some(5),
      agentClassString = "-T--") // -> Turtles only
    /**
     * defaultOption 5 means the plain call supplies five arguments, and that case uses the current
     * funcs. A supplied list must hold only numbers, or the Double cast throws, and each is
     * truncated to an index into funcLib.
     */
    override def perform(args: Array[api.Argument], context: api.Context): Unit = {
      // syntax will be # inputs, # outputs, columns-back, rows, columns, optional-function-list
      val theCGP: CGP = new CGP(args(0).getIntValue, args(1).getIntValue, args(2).getIntValue, args(3).getIntValue, args(4).getIntValue, funcLib,
        if (args.length == 5)  funcs else args(5).getList.map (_.asInstanceOf[Double].toInt).toList
      )

      theCGP.initRandom()
      context.getAgent match {
        case turtle: api.Turtle => turtlesToCGPs((turtle.id,0)) = theCGP
      }
    }
  }

  object addCGPLoose extends api.Command {
    // Note: In the construction of CGPs we are V conservative with our toInts: the Netlogo side of things already makes them ints
    // but is stored as a double, so we have to make it an int before we can construct and still be forgiving to the users...
    // Here for "loose" agents: they gotta have an ID, parsed as a double because of the way Netlogo handles numbers
    override def getSyntax = core.Syntax.commandSyntax(right = List(core.Syntax.NumberType, core.Syntax.NumberType,
      core.Syntax.NumberType, core.Syntax.NumberType,
      core.Syntax.NumberType, core.Syntax.NumberType, core.Syntax.ListType | core.Syntax.RepeatableType),
      defaultOption = Some(6),
      agentClassString = "OTPL")
    override def perform(args: Array[api.Argument], context: api.Context): Unit = {
      // syntax will be brain id, # inputs, # outputs, columns-back, rows, columns, optional-function-list
      val theCGP: CGP = new CGP(args(1).getIntValue, args(2).getIntValue, args(3).getIntValue, args(4).getIntValue, args(5).getIntValue, funcLib,
        if (args.length == 6)  funcs else args(6).getList.map (_.asInstanceOf[Double].toInt).toList
      )

      theCGP.initRandom()
      // Storing under an existing number silently replaces that brain.
      numsToCGPs(args(0).getIntValue) = theCGP
    }
  }

  object addCGPn extends api.Command {
    // Note: In the construction of CGPs we are V conservative with our toInts: the Netlogo side of things already makes them ints
    // but is stored as a double, so we have to make it an int before we can construct and still be forgiving to the users...
    // Here for Turtles with multiple CGP-brains: they gotta have an ID for the brain, parsed as a double because of the way Netlogo handles numbers
    override def getSyntax = core.Syntax.commandSyntax(right = List(core.Syntax.NumberType, core.Syntax.NumberType,
      core.Syntax.NumberType, core.Syntax.NumberType,
      core.Syntax.NumberType, core.Syntax.NumberType, core.Syntax.ListType | core.Syntax.RepeatableType),
      defaultOption = Some(6),
      agentClassString = "-T--")
    /**
     * Same as addCGP but with the brain number first, so the function list, if given, is args(6).
     */
    override def perform(args: Array[api.Argument], context: api.Context): Unit = {
      // syntax will be brain id, # inputs, # outputs, columns-back, rows, columns, optional-function-list
      val theCGP: CGP = new CGP(args(1).getIntValue, args(2).getIntValue, args(3).getIntValue, args(4).getIntValue, args(5).getIntValue, funcLib,
        if (args.length == 6) funcs else args(6).getList.map(_.asInstanceOf[Double].toInt).toList)
      theCGP.initRandom()
      context.getAgent match {
        case turtle: api.Turtle => turtlesToCGPs((turtle.id, args(0).getIntValue)) = theCGP
      }
    }
  }

  object clearCGP extends api.Command { // Delete the active cgp for a turtle
    override def getSyntax = core.Syntax.commandSyntax(right = List(), agentClassString = "-T--")

    def perform(args: Array[api.Argument], context: api.Context): Unit = {
      // Removing a brain that does not exist does nothing.
      turtlesToCGPs.remove((context.getAgent.asInstanceOf[api.Turtle].id, 0))
    }
  }
  object clearCGPLoose extends api.Command { // Delete a numbered cgp
    override def getSyntax = core.Syntax.commandSyntax(right = List(core.Syntax.NumberType), agentClassString = "OTPL")

    def perform(args: Array[api.Argument], context: api.Context): Unit = {
      numsToCGPs.remove(args(0).getIntValue)
    }
  }
  object clearCGPn extends api.Command { // Delete a numbered cgp for a turtle
    override def getSyntax = core.Syntax.commandSyntax(right = List(core.Syntax.NumberType), agentClassString = "-T--")

    def perform(args: Array[api.Argument], context: api.Context): Unit = {
      turtlesToCGPs.remove((context.getAgent.asInstanceOf[api.Turtle].id, args(0).getIntValue))
    }
  }
  object CGPFromParent extends api.Command {

    override def getSyntax = core.Syntax.commandSyntax(right = List(core.Syntax.TurtleType, core.Syntax.NumberType), agentClassString = "-T--")
    def perform(args: Array[api.Argument], context: api.Context): Unit = {
      val otherT: api.Turtle = args(0).getAgent match { case turtle: api.Turtle => turtle }
      // The parent must hold brain 0, or get on the empty Option throws before anything is stored.
      val parentCGP: Option[CGP] = turtlesToCGPs.get((otherT.id,0))  // The 0 here is for the CGP id
      val otherCGP = new CGP(parentCGP.get)
      // args(1) is passed through unchanged as a double.
      otherCGP.initFromOther(parentCGP.get, args(1).getDoubleValue)
      context.getAgent match {
        // This overwrites any brain 0 the calling turtle already had.
        case turtle: api.Turtle => turtlesToCGPs((turtle.id,0)) = otherCGP
      }
    }
  }
  object CGPFromOtherLoose extends api.Command {
    override def getSyntax = core.Syntax.commandSyntax(right = List(core.Syntax.NumberType, core.Syntax.NumberType, core.Syntax.NumberType), agentClassString = "OTPL")
    def perform(args: Array[api.Argument], context: api.Context): Unit = {
      // args(1) is the source brain number and args(0) the destination. If both are the same, the
      // source is replaced by its offspring.
      val parentCGP: Option[CGP] = numsToCGPs.get(args(1).getIntValue)
      val otherCGP = new CGP(parentCGP.get)
      otherCGP.initFromOther(parentCGP.get, args(2).getDoubleValue)
      numsToCGPs(args(0).getIntValue) = otherCGP
    }
  }
  object CGPFromParentn extends api.Command {
    override def getSyntax = core.Syntax.commandSyntax(right = List(core.Syntax.NumberType, core.Syntax.NumberType, core.Syntax.TurtleType, core.Syntax.NumberType), agentClassString = "-T--")
    def perform(args: Array[api.Argument], context: api.Context): Unit = {
      // args(0) selects the parent's brain, args(1) the caller's brain to write, args(2) the
      // parent and args(3) the value passed to initFromOther.
      val otherT: api.Turtle = args(2).getAgent match { case turtle: api.Turtle => turtle }
      val parentCGP: Option[CGP] = turtlesToCGPs.get((otherT.id,args(0).getIntValue))
      val otherCGP = new CGP(parentCGP.get)
      otherCGP.initFromOther(parentCGP.get, args(3).getDoubleValue)
      context.getAgent match {
        case turtle: api.Turtle => turtlesToCGPs((turtle.id,args(1).getIntValue)) = otherCGP
      }
    }
  }

  object evaluateCGPLoose extends api.Reporter {
    override def getSyntax = core.Syntax.reporterSyntax(right = List(core.Syntax.NumberType, core.Syntax.ListType), ret = core.Syntax.ListType, agentClassString = "OTPL")
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      val inputToEval: List[Double] = args(1).getList.map(_.asInstanceOf[Double]).toList // Lists are coming in from Netlogo as AnyRef so they need to be cast into a scala type
      // Each output is clamped by capOutputs after evaluation. Input items must be numbers, or the
      // Double cast throws ClassCastException.
      numsToCGPs.get(args(0).getIntValue).get.evaluate(inputToEval).map(capOutputs).toLogoList
    }
  }
  object evaluateCGP extends api.Reporter {
    override def getSyntax = core.Syntax.reporterSyntax(right = List(core.Syntax.ListType), ret = core.Syntax.ListType, agentClassString = "-T--")
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      val inputToEval: List[Double] = args(0).getList.map(_.asInstanceOf[Double]).toList // Lists are coming in from Netlogo as AnyRef so they need to be cast into a scala type
      // Evaluates brain 0 only. A turtle with no brain 0 makes get throw.
      turtlesToCGPs.get((context.getAgent.asInstanceOf[api.Turtle].id,0)).get.evaluate(inputToEval).map(capOutputs).toLogoList
    }
  }
  object evaluateCGPn extends api.Reporter {
    override def getSyntax = core.Syntax.reporterSyntax(right = List(core.Syntax.NumberType, core.Syntax.ListType), ret = core.Syntax.ListType, agentClassString = "-T--")
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      val inputToEval: List[Double] = args(1).getList.map(_.asInstanceOf[Double]).toList // Lists are coming in from Netlogo as AnyRef so they need to be cast into a scala type
      // args(0) chooses which of the turtle's brains to evaluate.
      turtlesToCGPs.get((context.getAgent.asInstanceOf[api.Turtle].id,args(0).getIntValue)).get.evaluate(inputToEval).map(capOutputs).toLogoList
    }
  }

  object getActiveNodes extends api.Reporter {
    override def getSyntax = core.Syntax.reporterSyntax(right = List(), ret = core.Syntax.NumberType, agentClassString = "-T--")
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      // The count is returned as a Double because NetLogo numbers are doubles and report must
      // return an AnyRef.
      Double.box(turtlesToCGPs.get((context.getAgent.asInstanceOf[api.Turtle].id,0)).get.activeNodeCount.toDouble)
    }
  }
  object getActiveNodesLoose extends api.Reporter {
    override def getSyntax = core.Syntax.reporterSyntax(right = List(core.Syntax.NumberType), ret = core.Syntax.NumberType, agentClassString = "OTPL")
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      Double.box(numsToCGPs.get(args(0).getIntValue).get.activeNodeCount.toDouble)
    }
  }
  object getActiveNodesn extends api.Reporter {
    override def getSyntax = core.Syntax.reporterSyntax(right = List(core.Syntax.NumberType), ret = core.Syntax.NumberType, agentClassString = "-T--")
    def report(args: Array[api.Argument], context: api.Context): AnyRef = {
      Double.box(turtlesToCGPs.get((context.getAgent.asInstanceOf[api.Turtle].id,args(0).getIntValue)).get.activeNodeCount.toDouble)
    }
  }
}
